/*
 * Editor for LOB metadata files: it hands its base MetadataEditor a LOBEditorComponent built from
 * the project, the file and this editor, and reports "LOB" as its name.
 */
package com.elnovio.studio.cc.lob;

import com.elnovio.configcenter.metadata.MetadataEditor;
import com.elnovio.configcenter.metadata.MetadataEditorComponent;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class LOBEditor extends MetadataEditor {

  public LOBEditor(Project project, VirtualFile file) {
    super(project, file);
  }

  protected MetadataEditorComponent createEditorComponent(Project project, VirtualFile file) {
    return new LOBEditorComponent(project, file, this);
  }

  @NotNull
  @Override
  public String getName() {
    return "LOB";
  }
}
