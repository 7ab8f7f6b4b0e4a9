// Stand-in for the IDE platform's write action run as an undoable command (not the real platform).
package com.intellij.openapi.command;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.BaseActionRunnable;
import com.intellij.openapi.application.Result;
import com.intellij.openapi.application.RunResult;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.psi.PsiFile;

public abstract class WriteCommandAction<T> extends BaseActionRunnable<T> {
  private final Project myProject;
  private final String myCommandName;

  protected WriteCommandAction(Project project, PsiFile... files) {
    this(project, "", files);
  }

  /**
   * The files are ignored in this stub, whereas the platform first makes them writable and skips
   * the action when it cannot.
   */
  protected WriteCommandAction(Project project, String commandName, PsiFile... files) {
    myProject = project;
    myCommandName = commandName;
  }

  public final Project getProject() {
    return myProject;
  }

  public final String getCommandName() {
    return myCommandName;
  }

  protected String getGroupID() {
    return null;
  }

  protected UndoConfirmationPolicy getUndoConfirmationPolicy() {
    return UndoConfirmationPolicy.DO_NOT_REQUEST_CONFIRMATION;
  }

  /** Runs the action as a command in a write action, on the event thread as the host does when it is called from another thread. */
  public RunResult<T> execute() {
    RunResult<T>[] result = new RunResult[1];
    if (!ApplicationManager.getApplication().isDispatchThread()) {
      ApplicationManager.getApplication().invokeAndWait(() -> result[0] = execute());
      return result[0];
    }
    // The command processor of this stub takes the undo confirmation policy but does nothing with
    // it.
    CommandProcessor.getInstance().executeCommand(myProject,
        () -> result[0] = ApplicationManager.getApplication().runWriteAction((Computable<RunResult<T>>) this::runHere),
        myCommandName, getGroupID(), getUndoConfirmationPolicy());
    return result[0];
  }

  public RunResult<T> executeSilently() {
    return execute();
  }

  public static void runWriteCommandAction(Project project, Runnable runnable) {
    CommandProcessor.getInstance().executeCommand(project, () -> ApplicationManager.getApplication().runWriteAction(runnable), "", null);
  }

  public static <T> T runWriteCommandAction(Project project, Computable<T> computable) {
    Object[] result = new Object[1];
    CommandProcessor.getInstance().executeCommand(project, () -> result[0] = ApplicationManager.getApplication().runWriteAction(computable), "", null);
    @SuppressWarnings("unchecked") T t = (T) result[0];
    return t;
  }

  public abstract static class Simple<T> extends WriteCommandAction<T> {
    protected Simple(Project project, PsiFile... files) {
      super(project, files);
    }

    protected Simple(Project project, String commandName, PsiFile... files) {
      super(project, commandName, files);
    }

    @Override
    protected void run(Result<T> result) throws Throwable {
      run();
    }

    protected abstract void run() throws Throwable;
  }
}
