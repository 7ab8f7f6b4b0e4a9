// Stand-in for the IDE platform's task run with progress (not the real platform).
package com.intellij.openapi.progress;

import com.intellij.openapi.project.Project;

public abstract class Task {
  protected final Project myProject;
  protected String myTitle;
  /**
   * Kept but never read here; tasks that cannot be cancelled are run like any other.
   */
  private final boolean myCanBeCancelled;
  private String myCancelText = "Cancel";
  private String myCancelTooltipText = "Cancel";

  protected Task(Project project, String title, boolean canBeCancelled) {
    myProject = project;
    myTitle = title;
    myCanBeCancelled = canBeCancelled;
  }

  public abstract void run(ProgressIndicator indicator);

  public void onSuccess() {
  }

  public void onCancel() {
  }

  public void onThrowable(Throwable error) {
    // Prints the trace to standard error where the platform logs an error.
    error.printStackTrace();
  }

  public final Project getProject() {
    return myProject;
  }

  public final String getTitle() {
    return myTitle;
  }

  public final Task setTitle(String title) {
    myTitle = title;
    return this;
  }

  public final Task setCancelText(String cancelText) {
    myCancelText = cancelText;
    return this;
  }

  public final Task setCancelTooltipText(String cancelTooltipText) {
    myCancelTooltipText = cancelTooltipText;
    return this;
  }

  public boolean isModal() {
    return false;
  }

  public abstract static class Backgroundable extends Task {
    protected Backgroundable(Project project, String title) {
      this(project, title, true);
    }

    protected Backgroundable(Project project, String title, boolean canBeCancelled) {
      super(project, title, canBeCancelled);
    }

    public boolean shouldStartInBackground() {
      return true;
    }

    public boolean isConditionalModal() {
      return false;
    }

    /** Runs the task on a pooled thread; the success or cancel hook runs on the event queue. */
    public void queue() {
      ProgressManager.getInstance().run(this);
    }
  }
}
