// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.project.Project;

public abstract class CompileActionBase extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    if (project != null) {
      doAction(e.getDataContext(), project);
    }
  }

  protected abstract void doAction(DataContext dataContext, Project project);

  @Override
  public void update(AnActionEvent e) {
    // Enabled whenever there is a project, while the platform also disables it while a compilation
    // is running.
    e.getPresentation().setEnabled(e.getProject() != null);
  }
}
