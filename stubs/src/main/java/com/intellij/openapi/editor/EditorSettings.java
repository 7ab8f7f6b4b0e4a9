// Stand-in for the IDE platform's editor settings (not the real platform).
package com.intellij.openapi.editor;

public interface EditorSettings {
  void setFoldingOutlineShown(boolean shown);

  void setLineNumbersShown(boolean shown);

  void setLineMarkerAreaShown(boolean shown);
}
