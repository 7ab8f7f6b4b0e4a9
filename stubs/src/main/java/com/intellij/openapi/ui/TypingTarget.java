// Stand-in for the IDE platform's component that accepts typed text (not the real platform).
package com.intellij.openapi.ui;

import com.intellij.openapi.util.ActionCallback;

public interface TypingTarget {
  ActionCallback type(String text);
}
