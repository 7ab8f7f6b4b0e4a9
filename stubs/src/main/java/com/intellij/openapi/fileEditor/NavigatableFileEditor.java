// Stand-in for the IDE platform's NavigatableFileEditor (not the real platform).
package com.intellij.openapi.fileEditor;

public interface NavigatableFileEditor {
}
