// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class RenameElementAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
