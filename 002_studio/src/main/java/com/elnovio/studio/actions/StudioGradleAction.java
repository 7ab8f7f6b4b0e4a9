package com.elnovio.studio.actions;

import com.elnovio.studio.init.GradleExecutor;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.Project;

/**
 * Runs the given Gradle tasks for the current project through the project's GradleExecutor. It is
 * enabled only while a project is open.
 */
public abstract class StudioGradleAction extends AnAction
{
  private final String[] _tasks;

  protected StudioGradleAction(String... tasks) {
    _tasks = tasks;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    if (project != null) {
      project.getComponent(GradleExecutor.class).submit(_tasks);
    }
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null);
  }
}
