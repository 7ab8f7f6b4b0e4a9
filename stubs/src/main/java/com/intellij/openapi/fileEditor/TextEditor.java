// Stand-in for the IDE platform's TextEditor (not the real platform).
package com.intellij.openapi.fileEditor;

public interface TextEditor {
}
