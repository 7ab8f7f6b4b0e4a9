// Stand-in for the IDE platform's new directory action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;

public class CreateDirectoryOrPackageAction extends AnAction {
  public CreateDirectoryOrPackageAction() {
    super("Directory");
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }

  @Override
  public void update(AnActionEvent e) {
  }
}
