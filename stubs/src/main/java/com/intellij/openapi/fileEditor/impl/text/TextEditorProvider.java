// Stand-in for the IDE platform's plain text editor provider (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class TextEditorProvider implements FileEditorProvider {
  private static final TextEditorProvider ourInstance = new PsiAwareTextEditorProvider();

  public static TextEditorProvider getInstance() {
    return ourInstance;
  }

  public boolean accept(Project project, VirtualFile file) {
    // Every non-directory is accepted, binary files too; the platform accepts only text files.
    return !file.isDirectory();
  }

  public FileEditor createEditor(Project project, VirtualFile file) {
    return new TextEditorImpl(project, file);
  }

  public String getEditorTypeId() {
    return "text-editor";
  }
}
