// Stand-in for the IDE platform's structure view builder (not the real platform).
package com.intellij.ide.structureView;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;

public interface StructureViewBuilder {
  Object createStructureView(FileEditor fileEditor, Project project);
}
