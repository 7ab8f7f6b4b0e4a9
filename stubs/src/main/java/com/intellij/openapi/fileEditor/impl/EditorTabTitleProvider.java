// Stand-in for the IDE platform's EditorTabTitleProvider (not the real platform).
package com.intellij.openapi.fileEditor.impl;

public interface EditorTabTitleProvider {
}
