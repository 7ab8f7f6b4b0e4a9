// Stand-in for the IDE platform's caret (not the real platform).
package com.intellij.openapi.editor;

public interface Caret {
  int getOffset();

  void moveToOffset(int offset);
}
