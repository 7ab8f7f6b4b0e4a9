// Stand-in for the IDE platform's EditorMouseListener (not the real platform).
package com.intellij.openapi.editor.event;

public interface EditorMouseListener {
}
