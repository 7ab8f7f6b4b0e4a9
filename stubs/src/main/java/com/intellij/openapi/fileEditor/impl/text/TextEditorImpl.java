// Stand-in for the IDE platform's plain text file editor (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.editor.EditorFactory;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

import javax.swing.JComponent;

public class TextEditorImpl extends UserDataHolderBase implements TextEditor {
  private final VirtualFile myFile;
  private final Editor myEditor;

  public TextEditorImpl(Project project, VirtualFile file) {
    myFile = file;
    myEditor = EditorFactory.getInstance().createEditor(FileDocumentManager.getInstance().getDocument(file), project);
  }

  public Editor getEditor() {
    return myEditor;
  }

  public JComponent getComponent() {
    return myEditor.getComponent();
  }

  public String getName() {
    return "Text";
  }

  public boolean isModified() {
    return FileDocumentManager.getInstance().isFileModified(myFile);
  }

  public boolean isValid() {
    return myFile.isValid();
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public boolean canNavigateTo(Navigatable navigatable) {
    return false;
  }

  public void navigateTo(Navigatable navigatable) {
  }

  public void dispose() {
    EditorFactory.getInstance().releaseEditor(myEditor);
  }
}
