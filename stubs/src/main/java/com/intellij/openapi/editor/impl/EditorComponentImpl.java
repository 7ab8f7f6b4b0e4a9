// Stand-in for the IDE platform's text area of an editor (not the real platform).
package com.intellij.openapi.editor.impl;

import com.intellij.openapi.editor.Editor;

import javax.swing.JTextArea;

public class EditorComponentImpl extends JTextArea {
  private final Editor myEditor;

  public EditorComponentImpl(Editor editor) {
    super(editor.getDocument().getText());
    myEditor = editor;
  }

  public Editor getEditor() {
    return myEditor;
  }
}
