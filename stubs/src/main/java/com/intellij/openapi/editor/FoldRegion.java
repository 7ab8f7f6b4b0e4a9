// Stand-in for the IDE platform's folded range of an editor (not the real platform).
package com.intellij.openapi.editor;

public interface FoldRegion extends RangeMarker {
  boolean isExpanded();

  void setExpanded(boolean expanded);

  String getPlaceholderText();
}
