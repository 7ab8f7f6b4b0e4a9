package com.elnovio.studio.util;

import com.elnovio.studio.StudioDisplayKeys;

import gw.util.IProgressCallback;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.util.concurrent.Callable;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

/**
 * Runs a task on a ProgressFeedbackThread while a progress dialog shows how far it has got. Unless
 * the feedback is "pro-life" the dialog has a Cancel button, after which isAbort answers true, and
 * a caller on the event thread goes on at once: the task posts what follows it to the event queue.
 * Otherwise the caller blocks until the task ends, but the event queue keeps running meanwhile.
 */
public class ProgressFeedback implements IProgressCallback
{
  /**
   * A task that has not finished after this many milliseconds gets a dialog from
   * runWithPossibleDialog.
   */
  private static final int DIALOG_DELAY = 500;

  private final String _strNotice;
  private final boolean _bProLife;
  private final boolean _bShowInStudioGlassPane;
  private JDialog _dialog;
  private JProgressBar _bar;
  private JLabel _label;
  private volatile boolean _bAbort;
  private volatile boolean _bDone;
  private int _iLength = 100;
  private int _iProgress;

  protected ProgressFeedback( String strNotice, boolean bProLife, boolean bShowInStudioGlassPane )
  {
    _strNotice = strNotice;
    _bProLife = bProLife;
    _bShowInStudioGlassPane = bShowInStudioGlassPane;
  }

  public static void runWithProgress( String strNotice, IRunnableWithProgress task )
  {
    runWithProgress( strNotice, task, false );
  }

  public static void runWithProgress( String strNotice, IRunnableWithProgress task, boolean bProLife )
  {
    runWithProgress( strNotice, task, bProLife, false );
  }

  public static void runWithProgress( String strNotice, IRunnableWithProgress task, boolean bProLife, boolean bShowInStudioGlassPane )
  {
    runWithProgress( task, new ProgressFeedback( strNotice, bProLife, bShowInStudioGlassPane ) );
  }

  protected static void runWithProgress( final IRunnableWithProgress task, final ProgressFeedback feedback )
  {
    if( EventQueue.isDispatchThread() && !feedback._bProLife )
    {
      feedback.showDialog();
      feedback.new ProgressFeedbackThread( new Runnable()
      {
        public void run()
        {
          try
          {
            task.run( feedback );
          }
          finally
          {
            feedback.dispose();
          }
        }
      } ).start();
      return;
    }
    feedback.runAndWait( new Runnable()
    {
      public void run()
      {
        task.run( feedback );
      }
    }, true );
  }

  /**
   * Calls the callable on a ProgressFeedbackThread and returns its result. A dialog with the
   * message comes up only when the call takes a while. An exception from the call is rethrown
   * unchecked.
   */
  public static Object runWithPossibleDialog( final Callable callable, String strMessage )
  {
    final Object[] result = new Object[1];
    final Exception[] error = new Exception[1];
    ProgressFeedback feedback = new ProgressFeedback( strMessage, true, false );
    feedback.runAndWait( new Runnable()
    {
      public void run()
      {
        try
        {
          result[0] = callable.call();
        }
        catch( Exception e )
        {
          error[0] = e;
        }
      }
    }, false );
    if( error[0] != null )
    {
      throw error[0] instanceof RuntimeException ? (RuntimeException)error[0] : new RuntimeException( error[0] );
    }
    return result[0];
  }

  private void runAndWait( Runnable work, boolean bShowAtOnce )
  {
    ProgressFeedbackThread thread = new ProgressFeedbackThread( work );
    thread.start();
    if( EventQueue.isDispatchThread() )
    {
      final long start = System.currentTimeMillis();
      if( bShowAtOnce )
      {
        showDialog();
      }
      new ModalEventQueue( new IModalHandler()
      {
        public boolean isModal()
        {
          if( !_bDone && _dialog == null && System.currentTimeMillis() - start > DIALOG_DELAY )
          {
            showDialog();
          }
          return !_bDone;
        }
      } ).run();
    }
    else
    {
      try
      {
        thread.join();
      }
      catch( InterruptedException e )
      {
        Thread.currentThread().interrupt();
      }
    }
    dispose();
  }

  private void showDialog()
  {
    _dialog = new JDialog( StudioUtilities.getActiveWindow(), _strNotice );
    _dialog.setUndecorated( _bShowInStudioGlassPane );
    _bar = new JProgressBar( 0, _iLength );
    _bar.setValue( _iProgress );
    _bar.setIndeterminate( _iLength <= 0 );
    _label = new JLabel( _strNotice );
    JPanel panel = new JPanel( new BorderLayout( 0, 6 ) );
    panel.setBorder( BorderFactory.createEmptyBorder( 10, 10, 10, 10 ) );
    panel.add( _label, BorderLayout.NORTH );
    panel.add( _bar, BorderLayout.CENTER );
    if( !_bProLife )
    {
      JButton cancel = new JButton( "Cancel" );
      cancel.addActionListener( e -> _bAbort = true );
      panel.add( cancel, BorderLayout.SOUTH );
    }
    panel.setPreferredSize( new Dimension( 400, panel.getPreferredSize().height ) );
    _dialog.setContentPane( panel );
    _dialog.pack();
    StudioUtilities.centerWindowInFrame( _dialog, _dialog.getOwner() );
    _dialog.setVisible( true );
  }

  public void setLength( int iLength )
  {
    _iLength = iLength;
    EventQueue.invokeLater( () -> {
      if( _bar != null )
      {
        _bar.setIndeterminate( iLength <= 0 );
        _bar.setMaximum( iLength );
      }
    } );
  }

  /**
   * Moves the bar to iProgress and shows the display key strMessage filled with args. Answers
   * whether the user asked to abort.
   */
  public boolean updateProgress( int iProgress, String strMessage, String... args )
  {
    return show( iProgress, strMessage, args );
  }

  /**
   * Shows only a new message; the bar stays where it is.
   */
  public boolean updateProgress( String strMessage, String... args )
  {
    return show( _iProgress, strMessage, args );
  }

  private boolean show( int iProgress, String strMessage, String... args )
  {
    _iProgress = iProgress;
    final String text = strMessage == null ? null : StudioDisplayKeys.instance().resolve( strMessage, args );
    EventQueue.invokeLater( () -> {
      if( _bar != null )
      {
        _bar.setValue( iProgress );
      }
      if( _label != null && text != null )
      {
        _label.setText( text );
      }
    } );
    return _bAbort;
  }

  public boolean isAbort()
  {
    return _bAbort;
  }

  public void operationComplete()
  {
    updateProgress( _iLength, null );
  }

  public void dispose()
  {
    _bDone = true;
    EventQueue.invokeLater( () -> {
      if( _dialog != null )
      {
        _dialog.dispose();
      }
    } );
  }

  /**
   * The thread a task runs on; code can tell by it that it runs under progress feedback.
   */
  public class ProgressFeedbackThread extends Thread
  {
    ProgressFeedbackThread( Runnable work )
    {
      super( work, "ProgressFeedback" );
      setDaemon( true );
    }

    public void run()
    {
      try
      {
        super.run();
      }
      finally
      {
        _bDone = true;
      }
    }
  }
}
