package com.elnovio.studio.entitynames.ui;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.elnovio.studio.entitynames.EntityNamesBundle;
import com.elnovio.studio.entitynames.filetype.EntityNameFileType;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class EntityNamesEditorProvider extends StudioEditorProvider {

  public static final String ID = "EntityNames";

  public EntityNamesEditorProvider() {
    super(ID, EntityNamesBundle.message("Tab.EntityName"));
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    return file.getFileType() == EntityNameFileType.INSTANCE;
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new EntityNamesDomFileEditor(project, file, getEditorName());
  }
}
