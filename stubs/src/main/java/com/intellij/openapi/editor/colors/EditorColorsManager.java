// Stand-in for the IDE platform's EditorColorsManager (not the real platform).
package com.intellij.openapi.editor.colors;

public class EditorColorsManager {
}
