package com.elnovio.studio.util;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.command.undo.UndoConstants;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import javax.swing.JComponent;

import org.jetbrains.annotations.NotNull;

/**
 * A small text editor over a (usually generated) file whose PSI the IDE analyses, so that a code
 * fragment shown in a form gets highlighting and completion. It lives as long as its parent.
 */
public class LightweightPsiAwareEditor implements Disposable {
  private final Project _project;
  private final VirtualFile _file;
  private final TextEditor _textEditor;

  public LightweightPsiAwareEditor(@NotNull Project project, @NotNull VirtualFile file, @NotNull Disposable parent) {
    _project = project;
    _file = file;
    _textEditor = (TextEditor)TextEditorProvider.getInstance().createEditor(project, file);
    Disposer.register(parent, this);
  }

  public TextEditor getEditor() {
    return _textEditor;
  }

  public JComponent getComponent() {
    return _textEditor.getComponent();
  }

  public JComponent getContentComponent() {
    return _textEditor.getEditor().getContentComponent();
  }

  public Document getDocument() {
    return _textEditor.getEditor().getDocument();
  }

  public String getText() {
    return getDocument().getText();
  }

  public VirtualFile getVirtualFile() {
    return _file;
  }

  public PsiFile getPsiFile() {
    return PsiManager.getInstance(_project).findFile(_file);
  }

  public void setOneLineMode(boolean oneLine) {
    ((EditorEx)_textEditor.getEditor()).setOneLineMode(oneLine);
  }

  /**
   * Edits here are not recorded for undo: the owner's editor, open on ownerFile, keeps the undo
   * history of the whole file.
   */
  public void disableUndo(FileEditor ownerEditor, VirtualFile ownerFile) {
    getDocument().putUserData(UndoConstants.DONT_RECORD_UNDO, Boolean.TRUE);
  }

  @Override
  public void dispose() {
    TextEditorProvider.getInstance().disposeEditor(_textEditor);
  }
}
