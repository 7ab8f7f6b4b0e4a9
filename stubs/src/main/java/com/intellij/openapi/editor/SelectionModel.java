// Stand-in for the IDE platform's text selection of an editor (not the real platform).
package com.intellij.openapi.editor;

public interface SelectionModel {
  int getSelectionStart();

  int getSelectionEnd();

  String getSelectedText();

  void setSelection(int startOffset, int endOffset);

  void removeSelection();

  boolean hasSelection();
}
