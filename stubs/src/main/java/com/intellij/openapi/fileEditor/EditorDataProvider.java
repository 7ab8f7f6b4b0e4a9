// Stand-in for the IDE platform's EditorDataProvider (not the real platform).
package com.intellij.openapi.fileEditor;

public interface EditorDataProvider {
}
