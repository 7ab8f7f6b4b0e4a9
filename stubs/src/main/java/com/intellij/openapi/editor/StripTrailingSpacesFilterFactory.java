// Stand-in for the IDE platform's StripTrailingSpacesFilterFactory (not the real platform).
package com.intellij.openapi.editor;

public class StripTrailingSpacesFilterFactory {
}
