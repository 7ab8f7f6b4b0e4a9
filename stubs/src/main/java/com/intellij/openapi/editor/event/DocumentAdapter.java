// Stand-in for the IDE platform's document change listener base (not the real platform).
package com.intellij.openapi.editor.event;

public abstract class DocumentAdapter implements DocumentListener {
  public void beforeDocumentChange(DocumentEvent event) {
  }

  public void documentChanged(DocumentEvent event) {
  }
}
