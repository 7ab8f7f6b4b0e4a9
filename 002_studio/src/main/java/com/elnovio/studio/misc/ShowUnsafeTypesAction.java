/*
 * A toggle action that switches the ScratchPadTypesCheck inspection on or off in the project's
 * inspection profile. isSelected reports whether the tool is enabled. setSelected writes the new
 * state both to the tool and to each of its scope states, then restarts highlighting of the
 * scratchpad file so markers appear or vanish at once. update picks the show or hide label from
 * the presentation's "selected" client property.
 */
package com.elnovio.studio.misc;

import com.elnovio.studio.StudioBundle;
import com.intellij.codeInsight.daemon.DaemonCodeAnalyzer;
import com.intellij.codeInsight.daemon.HighlightDisplayKey;
import com.intellij.codeInspection.InspectionProfile;
import com.intellij.codeInspection.ex.InspectionProfileImpl;
import com.intellij.codeInspection.ex.ScopeToolState;
import com.intellij.icons.AllIcons;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.actionSystem.ToggleAction;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.profile.codeInspection.InspectionProjectProfileManager;
import com.intellij.psi.PsiFile;

import gw.gosu.ij.actions.GosuScratchpadAction;
import gw.gosu.ij.psi.util.GosuPsiUtil;

import org.jetbrains.annotations.NotNull;

public class ShowUnsafeTypesAction extends ToggleAction {
  /**
   * This one name is used both to find the highlight key and to address the tool in the profile,
   * so it has to match the inspection's registered short name.
   */
  public static final String SCRATCHPAD_TYPES_CHECK_TOOL_NAME = "ScratchPadTypesCheck";

  public ShowUnsafeTypesAction() {
    getTemplatePresentation().setIcon(AllIcons.Ide.HectorOn);
  }

  public boolean isSelected(final AnActionEvent e) {
    final Project project = e.getProject();
    if (project == null) {
      // With no project there is no profile to read, so the action reports itself as selected.
      return true;
    }
    final InspectionProjectProfileManager profileManager = InspectionProjectProfileManager.getInstance(project);
    final InspectionProfile inspectionProfile = profileManager.getCurrentProfile();
    return inspectionProfile.isToolEnabled(HighlightDisplayKey.find(SCRATCHPAD_TYPES_CHECK_TOOL_NAME));
  }

  public void setSelected(final AnActionEvent e, final boolean state) {
    final Project project = e.getProject();
    if (project == null) {
      return;
    }
    final InspectionProjectProfileManager profileManager = InspectionProjectProfileManager.getInstance(project);
    final InspectionProfileImpl inspectionProfile = (InspectionProfileImpl)profileManager.getInspectionProfile();
    // Turning the tool on uses enableTool, and turning it off uses setToolEnabled with false.
    if (state) {
      inspectionProfile.enableTool(SCRATCHPAD_TYPES_CHECK_TOOL_NAME, project);
    }
    else {
      inspectionProfile.setToolEnabled(SCRATCHPAD_TYPES_CHECK_TOOL_NAME, false, project);
    }

    // Each scope state of the tool is set as well, so the new state holds in every scope and not
    // only at the tool level.
    for (final ScopeToolState scopeToolState : inspectionProfile.getTools(SCRATCHPAD_TYPES_CHECK_TOOL_NAME, project).getTools()) {
      scopeToolState.setEnabled(state);
    }
    final VirtualFile scratchpadVFile = GosuScratchpadAction.getScratchpadFile(project);
    // A scratchpad file may not exist yet; highlighting is restarted only when one is found.
    if (scratchpadVFile != null) {
      final PsiFile scratchpadPsiFile = GosuPsiUtil.getPsiFile(project, scratchpadVFile);
      DaemonCodeAnalyzer.getInstance(project).restart(scratchpadPsiFile);
    }
  }

  @Override
  public void update(@NotNull final AnActionEvent e) {
    // The superclass update runs first, so the "selected" client property can be read right after
    // it.
    super.update(e);
    final Presentation presentation = e.getPresentation();
    if (Boolean.TRUE.equals(presentation.getClientProperty("selected"))) {
      presentation.setText(StudioBundle.message("scratchpad.HideUnsafeTypes"));
    }
    else {
      presentation.setText(StudioBundle.message("scratchpad.ShowUnsafeTypes"));
    }
  }
}
