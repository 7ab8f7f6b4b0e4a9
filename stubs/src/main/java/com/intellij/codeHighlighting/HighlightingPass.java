// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeHighlighting;

import com.intellij.openapi.progress.ProgressIndicator;

public interface HighlightingPass {
  HighlightingPass[] EMPTY_ARRAY = new HighlightingPass[0];

  void collectInformation(ProgressIndicator progress);

  void applyInformationToEditor();
}
