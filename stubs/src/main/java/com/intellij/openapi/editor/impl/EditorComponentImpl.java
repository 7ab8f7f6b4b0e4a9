// Stand-in for the IDE platform's text area of an editor (not the real platform).
package com.intellij.openapi.editor.impl;

import javax.swing.JTextArea;

public class EditorComponentImpl extends JTextArea {
  private final EditorImpl myEditor;

  public EditorComponentImpl(EditorImpl editor) {
    super(editor.getDocument().getText());
    myEditor = editor;
  }

  public EditorImpl getEditor() {
    return myEditor;
  }
}
