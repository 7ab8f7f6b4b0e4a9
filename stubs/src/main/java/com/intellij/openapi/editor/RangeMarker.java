// Stand-in for the IDE platform's RangeMarker (not the real platform).
package com.intellij.openapi.editor;

public interface RangeMarker {
}
