package com.elnovio.studio.gx;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class GXModelEditorProvider extends StudioEditorProvider {

  public static final String ID = "GXModel";

  public GXModelEditorProvider() {
    super(ID);
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    return file.getFileType() == GXFileType.INSTANCE;
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new GXModelFileEditor(project, file);
  }
}
