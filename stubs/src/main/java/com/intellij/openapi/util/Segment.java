// Stand-in for the IDE platform's text segment (not the real platform).
package com.intellij.openapi.util;

public interface Segment {
  int getStartOffset();

  int getEndOffset();
}
