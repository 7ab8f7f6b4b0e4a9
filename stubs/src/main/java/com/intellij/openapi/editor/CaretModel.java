// Stand-in for the IDE platform's carets of an editor (not the real platform).
package com.intellij.openapi.editor;

public interface CaretModel {
  int getOffset();

  void moveToOffset(int offset);

  Caret getPrimaryCaret();
}
