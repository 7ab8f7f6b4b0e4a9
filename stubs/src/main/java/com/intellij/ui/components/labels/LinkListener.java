// Stand-in for the IDE platform's UI component library (not the real platform).
package com.intellij.ui.components.labels;

public interface LinkListener<T> {
  void linkSelected(LinkLabel aSource, T aLinkData);
}
