// Stand-in for the IDE platform's undo action (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.command.undo.UndoManager;
import com.intellij.openapi.command.undo.UnexpectedUndoException;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.EditorComponentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;

/** Takes back the last command for the document of the editor in focus, else of the window's file. */
public class UndoAction extends AnAction implements DumbAware {
  public UndoAction() {
    super("Undo");
  }

  /** The document that undo and redo work on in the event's context: of the focused editor, else of the file. */
  static Collection<Document> documents(AnActionEvent e) {
    Object c = e.getData(PlatformDataKeys.CONTEXT_COMPONENT);
    if (c instanceof EditorComponentImpl) return Collections.singleton(((EditorComponentImpl) c).getEditor().getDocument());
    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    Document document = file == null || file.isDirectory() ? null : FileDocumentManager.getInstance().getDocument(file);
    return document == null ? Collections.emptySet() : Collections.singleton(document);
  }

  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(UndoManager.getInstance(e.getProject()).isUndoAvailable(documents(e)));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    try {
      UndoManager.getInstance(e.getProject()).undo(documents(e));
    }
    catch (UnexpectedUndoException ex) {
      Messages.showErrorDialog(ex.getMessage(), "Cannot Undo");
    }
  }
}
