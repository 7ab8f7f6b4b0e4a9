// Stand-in for the IDE platform's redo action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.Messages;

/** Brings back the last command taken back for the document of the editor in focus, else of the window's file. */
public class RedoAction extends AnAction implements DumbAware {
  public RedoAction() {
    super("Redo");
  }

  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(UndoManager.getInstance(e.getProject()).isRedoAvailable(UndoAction.documents(e)));
  }

  public void actionPerformed(AnActionEvent e) {
    try {
      UndoManager.getInstance(e.getProject()).redo(UndoAction.documents(e));
    }
    catch (UnexpectedUndoException ex) {
      Messages.showErrorDialog(ex.getMessage(), "Cannot Redo");
    }
  }
}
