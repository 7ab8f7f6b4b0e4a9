// Stand-in for the IDE platform's EditorWindow (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public class EditorWindow {
}
