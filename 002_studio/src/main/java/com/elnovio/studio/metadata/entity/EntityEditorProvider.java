/*
 * Offers an EntityEditor, with the Entity bundle's Editor.Tab.Name text as tab name, for each file
 * that MDUtil.isEntityFile accepts.
 */
package com.elnovio.studio.metadata.entity;

import com.elnovio.studio.metadata.MDUtil;
import com.elnovio.studio.metadata.MetadataEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EntityEditorProvider extends MetadataEditorProvider {

  /**
   * Passed to the base provider along with the tab name.
   */
  public static final String ID = "EntityMetadataEditor";

  public EntityEditorProvider() {
    super(ID, EntityBundle.message("Editor.Tab.Name"));
  }

  @Override
  protected boolean acceptImpl(@NotNull Project project, @NotNull VirtualFile file) {
    // Only the file decides; the project is not consulted.
    return MDUtil.isEntityFile(file);
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new EntityEditor(project, file);
  }
}
