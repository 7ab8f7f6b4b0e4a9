// Stand-in for the IDE platform's FoldRegion (not the real platform).
package com.intellij.openapi.editor;

public interface FoldRegion {
}
