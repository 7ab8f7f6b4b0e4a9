// Stand-in for the IDE platform's progress manager (not the real platform).
package com.intellij.openapi.progress;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.util.ProgressIndicatorBase;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.ThrowableComputable;

import java.awt.EventQueue;

public class ProgressManager {
  private static final ProgressManager ourInstance = new ProgressManager();
  private final ThreadLocal<ProgressIndicator> myIndicator = new ThreadLocal<>();

  public static ProgressManager getInstance() {
    return ourInstance;
  }

  public static void checkCanceled() throws ProcessCanceledException {
    ProgressIndicator indicator = ourInstance.getProgressIndicator();
    if (indicator != null) indicator.checkCanceled();
  }

  public ProgressIndicator getProgressIndicator() {
    return myIndicator.get();
  }

  public boolean hasUnsafeProgressIndicator() {
    return false;
  }

  public void executeProcessUnderProgress(Runnable process, ProgressIndicator indicator) {
    ProgressIndicator old = myIndicator.get();
    myIndicator.set(indicator);
    try {
      process.run();
    }
    finally {
      myIndicator.set(old);
    }
  }

  public void runProcess(Runnable process, ProgressIndicator indicator) {
    executeProcessUnderProgress(process, indicator);
  }

  public <T> T runProcess(Computable<T> process, ProgressIndicator indicator) {
    Object[] result = new Object[1];
    executeProcessUnderProgress(() -> result[0] = process.compute(), indicator);
    @SuppressWarnings("unchecked") T t = (T) result[0];
    return t;
  }

  public boolean runProcessWithProgressSynchronously(Runnable process, String progressTitle, boolean canBeCanceled, Project project) {
    executeProcessUnderProgress(process, new ProgressIndicatorBase());
    // Runs on the calling thread with no dialog and always returns true; the platform shows a
    // modal dialog and returns false when canceled.
    return true;
  }

  public <T, E extends Exception> T runProcessWithProgressSynchronously(ThrowableComputable<T, E> process, String progressTitle, boolean canBeCanceled, Project project) throws E {
    ProgressIndicator old = myIndicator.get();
    myIndicator.set(new ProgressIndicatorBase());
    try {
      return process.compute();
    }
    finally {
      myIndicator.set(old);
    }
  }

  public void run(Task task) {
    ProgressIndicatorBase indicator = new ProgressIndicatorBase();
    Runnable body = () -> {
      indicator.start();
      try {
        executeProcessUnderProgress(() -> task.run(indicator), indicator);
        EventQueue.invokeLater(indicator.isCanceled() ? task::onCancel : task::onSuccess);
      }
      catch (ProcessCanceledException e) {
        EventQueue.invokeLater(task::onCancel);
      }
      catch (Throwable t) {
        EventQueue.invokeLater(() -> task.onThrowable(t));
      }
      finally {
        indicator.stop();
      }
    };
    // Modal tasks run on the calling thread here, with no progress dialog as the platform shows.
    if (task instanceof Task.Backgroundable) ApplicationManager.getApplication().executeOnPooledThread(body); else body.run();
  }
}
