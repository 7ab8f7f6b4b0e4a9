// Stand-in for the IDE platform's EditorComponentImpl (not the real platform).
package com.intellij.openapi.editor.impl;

public class EditorComponentImpl {
}
