// Stand-in for the IDE platform's Exit action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;

/** Saves everything and ends the program. */
public class ExitAction extends AnAction implements DumbAware {
  public ExitAction() {
    super("Exit");
  }

  public void actionPerformed(AnActionEvent e) {
    ApplicationManager.getApplication().exit();
  }
}
