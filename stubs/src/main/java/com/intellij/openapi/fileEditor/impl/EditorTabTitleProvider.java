// Stand-in for the IDE platform's editor tab title extension (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface EditorTabTitleProvider {
  String getEditorTabTitle(Project project, VirtualFile file);
}
