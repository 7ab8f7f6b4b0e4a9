// Stand-in for the IDE platform's undo action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;

public class UndoAction extends AnAction {
  @Override
  public void actionPerformed(AnActionEvent e) {
    UndoManager manager = UndoManager.getInstance(e.getProject());
    if (manager.isUndoAvailable()) {
      try {
        manager.undo();
      }
      catch (UnexpectedUndoException ex) {
        throw new RuntimeException(ex);
      }
    }
  }
}
