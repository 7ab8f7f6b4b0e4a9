// Stand-in for the IDE platform's EditorColors (not the real platform).
package com.intellij.openapi.editor.colors;

public interface EditorColors {
}
