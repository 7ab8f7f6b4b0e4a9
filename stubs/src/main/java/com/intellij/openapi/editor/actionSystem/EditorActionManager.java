// Stand-in for the IDE platform's EditorActionManager (not the real platform).
package com.intellij.openapi.editor.actionSystem;

public class EditorActionManager {
}
