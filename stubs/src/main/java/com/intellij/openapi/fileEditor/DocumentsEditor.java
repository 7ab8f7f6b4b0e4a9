// Stand-in for the IDE platform's DocumentsEditor (not the real platform).
package com.intellij.openapi.fileEditor;

public interface DocumentsEditor {
}
