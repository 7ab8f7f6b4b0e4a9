// Stand-in for the IDE platform's Save All action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.DumbAware;

/** Writes every changed document to its file, and the settings. */
public class SaveAllAction extends AnAction implements DumbAware {
  public SaveAllAction() {
    super("Save All");
  }

  public void actionPerformed(AnActionEvent e) {
    ApplicationManager.getApplication().saveAll();
  }
}
