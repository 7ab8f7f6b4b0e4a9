/*
 * Provides the IDE action that starts full code generation through the project's
 * CodegenProjectComponent. Its update step shows the action only in projects that
 * StudioUtilities.isGWProject accepts and disables it while the component reports codegen as
 * active, so no second full run can be started from it during one in progress.
 */
package com.elnovio.studio.codegen;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.NotNull;

/**
 * Run full code generation.
 */
public class GenerateAllAction extends AnAction {
  public GenerateAllAction() {
    super(StudioBundle.message("generate.all.action.text"), StudioBundle.message("generate.all.action.text"), StudioIcons.GENERATE_ALL);
  }

  @Override
  public void actionPerformed(@NotNull AnActionEvent e) {
    CodegenProjectComponent instance = CodegenProjectComponent.getInstance(e.getProject());
    instance.runFullGeneration();
  }

  @Override
  public void update(@NotNull AnActionEvent e) {
    super.update(e);

    Presentation presentation = e.getPresentation();
    final Project project = e.getProject();
    presentation.setVisible(project != null && StudioUtilities.isGWProject(project));
    // Evaluated on every update, so the action becomes enabled again as soon as the component
    // stops reporting active codegen.
    presentation.setEnabled(project != null && !CodegenProjectComponent.getInstance(project).isCodegenActive());
    // Text and description are reset to the same message on each update.
    presentation.setText(StudioBundle.message("generate.all.action.text"));
    presentation.setDescription(StudioBundle.message("generate.all.action.text"));
  }
}
