// Stand-in for the IDE platform's scrolling of an editor (not the real platform).
package com.intellij.openapi.editor;

public interface ScrollingModel {
  void scrollToCaret(ScrollType scrollType);
}
