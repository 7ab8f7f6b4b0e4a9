// Stand-in for the IDE platform's EditorImpl (not the real platform).
package com.intellij.openapi.editor.impl;

public class EditorImpl {
}
