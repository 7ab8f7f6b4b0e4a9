// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

public interface Highlightable {
  void updateHighlighting();
}
