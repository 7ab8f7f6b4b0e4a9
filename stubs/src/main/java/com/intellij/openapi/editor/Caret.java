// Stand-in for the IDE platform's Caret (not the real platform).
package com.intellij.openapi.editor;

public interface Caret {
}
