// Stand-in for the IDE platform's EditorMouseMotionListener (not the real platform).
package com.intellij.openapi.editor.event;

public interface EditorMouseMotionListener {
}
