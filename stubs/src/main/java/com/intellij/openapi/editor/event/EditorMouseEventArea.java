// Stand-in for the IDE platform's EditorMouseEventArea (not the real platform).
package com.intellij.openapi.editor.event;

public class EditorMouseEventArea {
}
