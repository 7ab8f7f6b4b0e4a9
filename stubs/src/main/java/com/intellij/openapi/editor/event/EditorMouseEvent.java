// Stand-in for the IDE platform's EditorMouseEvent (not the real platform).
package com.intellij.openapi.editor.event;

public class EditorMouseEvent {
}
