package com.elnovio.studio.util;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.WriteCommandAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;

/**
 * Runs work on the event dispatch thread and inside write commands of a project.
 */
public class ExecutionUtil {
  /**
   * Runs the runnable as an undoable write command of the project.
   */
  public static void runWriteAction(Project project, Runnable runnable) {
    WriteCommandAction.runWriteCommandAction(project, runnable);
  }

  /**
   * Runs the computable as an undoable write command of the project and returns its result.
   */
  public static <T> T runWriteAction(Project project, Computable<T> computable) {
    return WriteCommandAction.runWriteCommandAction(project, computable);
  }

  /**
   * Runs the runnable inside a write action on the dispatch thread. With wait, returns only when
   * the runnable has finished.
   */
  public static void runWriteActionInDispatchThread(final Runnable runnable, boolean wait) {
    runInDispatchThread(() -> ApplicationManager.getApplication().runWriteAction(runnable), wait);
  }

  /**
   * Runs the runnable on the dispatch thread: at once when already there, otherwise queued. With
   * wait, returns only when the runnable has finished.
   */
  public static void runInDispatchThread(Runnable runnable, boolean wait) {
    if (ApplicationManager.getApplication().isDispatchThread()) {
      runnable.run();
    }
    else if (wait) {
      ApplicationManager.getApplication().invokeAndWait(runnable);
    }
    else {
      ApplicationManager.getApplication().invokeLater(runnable);
    }
  }
}
