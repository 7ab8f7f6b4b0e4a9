// Stand-in for the IDE platform's Editor (not the real platform).
package com.intellij.openapi.editor;

public interface Editor {
}
