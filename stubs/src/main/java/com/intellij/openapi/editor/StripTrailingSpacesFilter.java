// Stand-in for the IDE platform's trailing-space stripping filter (not the real platform).
package com.intellij.openapi.editor;

public interface StripTrailingSpacesFilter {
  boolean isStripSpacesAllowedForLine(int line);
}
