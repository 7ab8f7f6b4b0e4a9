package com.elnovio.studio.automation;

import com.elnovio.studio.typeinfo.TypeInfoDatabaseAutomator;
import com.elnovio.studio.util.ExceptionUtil;

import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

import javax.swing.SwingUtilities;

/**
 * Runs automation actions on the Swing event thread. When called from another
 * thread, the action is queued with SwingUtilities.invokeLater and any exception
 * it throws is stored as the automation exception before being rethrown.
 */
public class Automator
{
  /**
   * Holds the last exception thrown by a queued action and stays set until
   * resetAutomationException.
   */
  private static Exception _autoException;

  public static Exception getAutomationException()
  {
    return _autoException;
  }

  public static void resetAutomationException()
  {
    _autoException = null;
  }

  /**
   * On the event thread the action runs now and its exceptions reach the caller; otherwise it is
   * queued and this returns at once.
   */
  public static void runSafely(final Runnable action)
  {
    if (SwingUtilities.isEventDispatchThread())
    {
      TypeInfoDatabaseAutomator.getInstance().waitForTypeInfoDatabaseSourceDiffToSettle();
      action.run();
    }
    else
    {
      Runnable exceptionCatchingWrapper = new Runnable()
      {
        public void run()
        {
          try
          {
            TypeInfoDatabaseAutomator.getInstance().waitForTypeInfoDatabaseSourceDiffToSettle();
            action.run();
          }
          catch (Exception e)
          {
            _autoException = e;
            // Thrown on the event thread after the caller has returned, so the caller sees it only
            // through getAutomationException.
            throw ExceptionUtil.convertToRuntimeException(e);
          }
        }
      };
      SwingUtilities.invokeLater(exceptionCatchingWrapper);
    }
  }

  /**
   * FutureTask keeps the callable's exception in the future, so it reaches the caller through get
   * rather than the automation exception.
   */
  public static <T> Future<T> runSafely(Callable<T> action)
  {
    FutureTask<T> future = new FutureTask<T>(action);
    runSafely(future);
    return future;
  }
}
