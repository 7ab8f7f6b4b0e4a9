// Stand-in for the IDE platform's AsyncEditorLoader (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

public class AsyncEditorLoader {
}
