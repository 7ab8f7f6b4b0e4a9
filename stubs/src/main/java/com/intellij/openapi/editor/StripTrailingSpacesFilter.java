// Stand-in for the IDE platform's StripTrailingSpacesFilter (not the real platform).
package com.intellij.openapi.editor;

public interface StripTrailingSpacesFilter {
}
