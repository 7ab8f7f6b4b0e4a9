// Stand-in for the IDE platform's new file action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.DataContext;

import javax.swing.Icon;

public class CreateFileAction extends AnAction {
  public CreateFileAction() {
    super("File");
  }

  public CreateFileAction(String text, String description, Icon icon) {
    super(text, description, icon);
  }

  protected boolean isAvailable(DataContext dataContext) {
    return true;
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
  }
}
