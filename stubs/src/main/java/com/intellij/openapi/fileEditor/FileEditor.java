// Stand-in for the IDE platform's FileEditor (not the real platform).
package com.intellij.openapi.fileEditor;

public interface FileEditor {
}
