/*
 * Paces script execution in fire tests and keeps it in step with the Swing UI. Before each element
 * it may save a screenshot of the studio frame and then forwards to the parent context. For
 * instrumented statements it also sleeps briefly and waits for the AWT event queue to empty. After
 * each instrumented statement it waits for the queue, rethrows any automation error from the Swing
 * thread and waits for parser, intellisense and main queue work, all twice, before forwarding to
 * the parent.
 */
package com.elnovio.studio.firetest;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.automation.Automator;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.testharness.AbstractTest;

import gw.lang.GosuShop;
import gw.lang.debugger.IDebugContextProperties;
import gw.lang.parser.IManagedContext;
import gw.lang.parser.IParsedElement;
import gw.lang.parser.IStatement;
import gw.lang.parser.expressions.IVarStatement;
import gw.lang.parser.statements.IClassStatement;
import gw.lang.parser.statements.INoOpStatement;
import gw.lang.parser.statements.IStatementList;

import java.awt.AWTException;
import java.awt.EventQueue;
import java.awt.Robot;
import java.awt.Toolkit;

public class FireTestManagedContext implements IManagedContext
{

  /**
   * A negative sentinel: maybeAddVisualDelay sleeps only for positive values, so this means no
   * pause.
   */
  private static final int NO_DELAY = -1;
  private static final int DEFAULT_LARGE_DELAY = 30;
  private IManagedContext _parentManagedContext = null;
  private IFireTestScreenshotRecorder _recorder;

  public IDebugContextProperties getContext()
  {
    if( _parentManagedContext != null )
    {
      return _parentManagedContext.getContext();
    }
    return null;
  }

  public void onBeforeExecute( IParsedElement pe )
  {
    if( _recorder != null && _recorder.shouldRecord( pe ) )
    {
      try
      {
        // Captures the frame's on-screen bounds; if a Robot cannot be created, the screenshot is
        // skipped and execution goes on.
        _recorder.recordScreenshot( new Robot().createScreenCapture( StudioFrame.instance().getBounds()));
      }
      catch( AWTException e )
      {
        // Ignore
      }
    }
    if( _parentManagedContext != null )
    {
      _parentManagedContext.onBeforeExecute( pe );
    }

    if( shouldInstrument( pe ) )
    {
      maybeAddVisualDelay();
      waitForEventQueueToSettle();
    }
  }

  private boolean shouldInstrument( IParsedElement pe )
  {
    // Only real statements are paced. Statement lists, no-op statements and var statements whose
    // parent is a class statement are skipped, so a class field declaration gets no delay or wait.
    return pe instanceof IStatement &&
            !(pe instanceof IStatementList) &&
            !(pe instanceof INoOpStatement) &&
            !(pe instanceof IVarStatement && pe.getParent() instanceof IClassStatement);
  }

  public void onAfterExecute( IParsedElement pe )
  {
    // The sequence runs twice, so that work posted while waiting on the parser, intellisense
    // timers or main queue is settled and checked a second time.
    if( shouldInstrument( pe ) )
    {
      waitForEventQueueToSettle();
      checkAutomationException();
      completeIntellisenseTasks();
      completeMainBackgroundTasks();
      waitForEventQueueToSettle();
      checkAutomationException();
      completeIntellisenseTasks();
      completeMainBackgroundTasks();
    }
    if( _parentManagedContext != null )
    {
      _parentManagedContext.onAfterExecute( pe );
    }
  }

  public void onError( IParsedElement pe, Throwable ex )
  {
  }

  private void completeIntellisenseTasks()
  {
    GosuEditor.waitOnParserThread();
    GosuEditor.waitForIntellisenseTimers();
  }

  private void completeMainBackgroundTasks()
  {
    final TaskQueue queue = TaskQueue.getInstance( "_mainQueue" );
    // Posting a no-op task and waiting on it blocks the caller until the queue reaches that task.
    queue.postTaskAndWait( new Runnable()
        {
          public void run()
          {
            // Nothing
          }
        } );
  }

  private void maybeAddVisualDelay()
  {
    // Example: inside the studio computeDelay returns 30, so the thread sleeps 30 ms; otherwise it
    // returns -1 and no sleep happens.
    int delay = computeDelay();
    if( delay > 0 )
    {
      try
      {
        Thread.sleep( delay );
      }
      catch( InterruptedException e )
      {
        // Ignore
      }
    }
  }

  private int computeDelay()
  {
    if( StudioConfiguration.getInstance().isRunningInStudio() )
    {
      return DEFAULT_LARGE_DELAY;
    }
    return NO_DELAY;
  }

  private void waitForEventQueueToSettle()
  {
    final Thread currentThread = Thread.currentThread();
    // Only test runner daemon threads may wait here, since invokeAndWait cannot be called from the
    // event dispatch thread itself; any other thread gets IllegalStateException.
    if( !(currentThread instanceof AbstractTest.TestRunnerDaemonThread) )
    {
      throw new IllegalStateException( "FireTestManagedContext invoked from non-test thread" );
    }

    try
    {

      final boolean[] bQueueEmpty = {false};
      while( !bQueueEmpty[0] )
      {
        // Each round runs a check on the event dispatch thread and repeats until no event is
        // pending. Interruption or a failure in the check is rethrown wrapped in RuntimeException.
        EventQueue.invokeAndWait(
                new Runnable()
                {
                  public void run()
                  {
                    bQueueEmpty[0] = Toolkit.getDefaultToolkit().getSystemEventQueue().peekEvent() == null;
                  }
                } );
      }
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
  }

  private void checkAutomationException()
  {
    Exception exception = Automator.getAutomationException();
    if( exception != null )
    {
      // The stored automation error is wrapped, so it surfaces as an evaluation failure of the
      // running script.
      throw GosuShop.wrapInEvaluationException(
              new RuntimeException( "An automation error occured in the swing thread.  Fire test failed.",
                      exception ) );
    }
  }

  public boolean isDebugging()
  {
    if( _parentManagedContext != null )
    {
      return _parentManagedContext.isDebugging();
    }
    return true;
  }

  public String getDisplayName()
  {
    if( _parentManagedContext != null )
    {
      return _parentManagedContext.getDisplayName();
    }
    return "Unknown";
  }

  public void setParentManagedContext( IManagedContext parentManagedContext )
  {
    assert _parentManagedContext != this : "Cannot set the parent context to itself!";
    _parentManagedContext = parentManagedContext;
  }

  public void setRecorder( IFireTestScreenshotRecorder recorder )
  {
    _recorder = recorder;
  }
}
