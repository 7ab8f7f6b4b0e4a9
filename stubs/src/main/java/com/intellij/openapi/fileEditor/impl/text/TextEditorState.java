// Stand-in for the IDE platform's TextEditorState (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

public class TextEditorState {
}
