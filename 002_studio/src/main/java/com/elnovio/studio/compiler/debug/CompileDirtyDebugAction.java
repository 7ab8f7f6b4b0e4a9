/*
 * Debug variant of make project: it sets the compiler process debug port, runs an incremental make
 * and resets the port from the completion callback. It is visible only when compiler debugging is
 * enabled in the project settings, and its label is replaced with a debug make label.
 */
package com.elnovio.studio.compiler.debug;

import com.elnovio.studio.compiler.settings.CompilerSettings;
import com.intellij.compiler.actions.CompileDirtyAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.registry.Registry;

public class CompileDirtyDebugAction extends CompileDirtyAction {

  protected void doAction(DataContext dataContext, Project project) {
    Registry.get("compiler.process.debug.port").setValue(5005);
    // The callback resets the port whatever the outcome of the make.
    CompilerManager.getInstance(project).make((aborted, errors, warnings, compileContext) -> Registry.get("compiler.process.debug.port").resetToDefault());
  }

  @Override
  public void update(AnActionEvent event) {
    super.update(event);
    Project project = event.getProject();
    if (project != null) {
      Presentation presentation = event.getPresentation();
      presentation.setVisible(CompilerSettings.getInstance(project).isDebugEnabled());
      presentation.setText("&Make Project (debug)");
    }
  }

}
