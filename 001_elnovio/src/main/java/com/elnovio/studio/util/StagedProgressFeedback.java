package com.elnovio.studio.util;

import gw.util.IStagedProgressCallback;

/**
 * A progress bar that takes into account the percieved percentages of multi-staage processes within
 * the bar itself.  So, if you want the first stage to represent 10%, the second to represent 10%,
 * the third to represent 30% and the fourth to represent 50, you can set up that relationship with
 * this.
 * <p/>
 * You start each stage with a call to setLength() assuming it looks and works the same as any other
 * progress bar feedback.
 */
public class StagedProgressFeedback extends ProgressFeedback implements IStagedProgressCallback
{
  private static final int DEFAULT_STAGE_LENGTH = 100;

  private int _numStages;
  private int[] _stagePercentages;

  private int _currentStage;
  private int _currentStageLength;     // The length of the new scale (could be anything, ie if this is 1000, they'd call updateProgress from 0 to 999)

  private int _lengthDoneInPreviousStages;
  private int _currentStageSize;
  private int _amountDoneInCurrentStage;

  /**
   * The assertions run only when assertions are enabled. There must be one percentage per stage,
   * and they must total 100. The bar beneath spans numStages*100 units, e.g. 4 stages give 0..399.
   */
  private StagedProgressFeedback( String strNotice, boolean bProLife, int numStages, int[] stagePercentages,
                                  boolean bShowInStudioGlassPane )
  {
    super( strNotice, bProLife, bShowInStudioGlassPane );

    _numStages = numStages;
    _stagePercentages = stagePercentages;
    assert(_stagePercentages.length == _numStages) : "Number of stages didn't match the stage percentages";
    int total = 0;
    for( int i = 0; i < stagePercentages.length; i++ )
    {
      total += stagePercentages[i];
    }
    assert(total == 100) : "Total stage percentage must add to 100";

    // -1 means no stage has started. The caller's first setLength() moves to stage 0.
    _currentStage = -1;
    _currentStageLength = DEFAULT_STAGE_LENGTH;
    _lengthDoneInPreviousStages = -1;
    _currentStageSize = -1;
    _amountDoneInCurrentStage = -1;
    super.setLength( _numStages * DEFAULT_STAGE_LENGTH );
  }

  /**
   * Unlike the constructor, this does not check that the percentages match the stage count or
   * total 100.
   */
  public void reset( int numStages, int[] percentages )
  {
    _numStages = numStages;
    _stagePercentages = percentages;

    _currentStage = -1;
    _currentStageLength = DEFAULT_STAGE_LENGTH;
    _lengthDoneInPreviousStages = -1;
    _currentStageSize = -1;
    _amountDoneInCurrentStage = -1;
    super.setLength( _numStages * DEFAULT_STAGE_LENGTH );
  }

  public static void runWithProgress( String strNotice, IRunnableWithProgress task, boolean bProLife, int numStages, int[] stagePercentages )
  {
    runWithProgress( task, new StagedProgressFeedback( strNotice, bProLife, numStages, stagePercentages, false ) );
  }

  public static void runWithProgress( String strNotice, IRunnableWithProgress task, boolean bProLife, int numStages, int[] stagePercentages,
                                      boolean bShowInStudioGlassPane )
  {
    runWithProgress( task, new StagedProgressFeedback( strNotice, bProLife, numStages, stagePercentages, bShowInStudioGlassPane ) );
  }

  /**
   * Starts the next stage rather than resizing the bar. iLength becomes the scale of the caller's
   * progress values within that stage.
   */
  public void setLength( int iLength )
  {
    _currentStageLength = iLength;
    nextStage();
  }

  public int getProgress()
  {
    return _amountDoneInCurrentStage;
  }

  private void nextStage()
  {
    _currentStage++;
    _lengthDoneInPreviousStages = -1;
    _currentStageSize = -1;
    _amountDoneInCurrentStage = -1;
  }

  public boolean updateProgress( int iProgress, String strMessage, String ... args )
  {
    assert _currentStage > -1 : "setLength() never called on progress feedback";
    _amountDoneInCurrentStage = iProgress;
    // With stages {10,10,30,50}, the bar is 400 units. In the third stage with length 1000,
    // progress 500 gives done = 20*400/100 = 80 and stage size = 30*400/100 = 120, so 80 +
    // 500*120/1000 = 140. Integer division truncates.
    int progress = computeLengthOfDone() + (iProgress * getCurrentStageSize()) / _currentStageLength;
    return super.updateProgress( progress, strMessage, args );
  }

  private int computeLengthOfDone()
  {
    if( _lengthDoneInPreviousStages < 0 )
    {
      // We are sitting on the beginning of a new stage, so we have some delta of progress
      int totalPercent = 0;
      for( int i = 0; i < _currentStage; i++ )
      {
        totalPercent += _stagePercentages[i];
      }
      // Computed once per stage. nextStage() sets it back to -1.
      _lengthDoneInPreviousStages = ((totalPercent * DEFAULT_STAGE_LENGTH * _numStages) / 100);
    }
    return _lengthDoneInPreviousStages;
  }

  private int getCurrentStageSize()
  {
    if( _currentStageSize < 0 )
    {
      _currentStageSize = ((_stagePercentages[_currentStage] * DEFAULT_STAGE_LENGTH * _numStages) / 100);
    }
    return _currentStageSize;
  }

  public void dispose()
  {
    // Shows the last unit and pauses 300 ms so the finished bar is visible before closing. An
    // interrupt ends the pause early and stays set on the thread.
    super.updateProgress( (_numStages * DEFAULT_STAGE_LENGTH ) - 1, "StagedProgressFeedback.Completed" );
    try
    {
      Thread.sleep( 300 );
    }
    catch( InterruptedException e )
    {
      Thread.currentThread().interrupt();
    }
    super.dispose();
  }


}
