// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeHighlighting;

public interface BackgroundEditorHighlighter {
  HighlightingPass[] createPassesForEditor();

  HighlightingPass[] createPassesForVisibleArea();
}
