// Stand-in for the IDE platform's TextEditorProvider (not the real platform).
package com.intellij.openapi.fileEditor.impl.text;

public class TextEditorProvider {
}
