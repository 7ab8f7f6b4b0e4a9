// Stand-in for the IDE platform's Settings action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.project.DumbAware;

/** Opens the settings pages of the application and of the project. */
public class ShowSettingsAction extends AnAction implements DumbAware {
  public ShowSettingsAction() {
    super("Settings...");
  }

  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null);
  }

  public void actionPerformed(AnActionEvent e) {
    ShowSettingsUtilImpl.showSettingsDialog(e.getProject(), null, null);
  }
}
