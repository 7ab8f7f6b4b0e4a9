// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.codeInsight.daemon.HighlightDisplayKey;

public interface InspectionProfile {
  String getName();

  boolean isToolEnabled(HighlightDisplayKey key);
}
