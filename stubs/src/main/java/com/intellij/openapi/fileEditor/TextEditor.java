// Stand-in for the IDE platform's text file editor (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Editor;

public interface TextEditor extends NavigatableFileEditor {
  Editor getEditor();
}
