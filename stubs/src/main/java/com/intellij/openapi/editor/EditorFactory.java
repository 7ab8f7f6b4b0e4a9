// Stand-in for the IDE platform's EditorFactory (not the real platform).
package com.intellij.openapi.editor;

public class EditorFactory {
}
