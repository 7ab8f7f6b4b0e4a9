// Stand-in for the IDE platform's EditorEx (not the real platform).
package com.intellij.openapi.editor.ex;

public interface EditorEx {
}
