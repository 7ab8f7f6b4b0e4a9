package com.elnovio.studio.editor;

import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorPolicy;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.impl.text.TextEditorProvider;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

/**
 * Base of the providers of the studio's form editors. Each is shown as a tab before the text
 * editor of the files it accepts, named by getEditorName.
 */
public abstract class StudioEditorProvider implements FileEditorProvider, DumbAware {
  private final String _typeId;
  private final String _editorName;

  public StudioEditorProvider(String typeId) {
    this(typeId, typeId);
  }

  public StudioEditorProvider(String typeId, String editorName) {
    _typeId = typeId;
    _editorName = editorName;
  }

  protected String getEditorName() {
    return _editorName;
  }

  /**
   * Builds the editor; by default the plain text editor of the file.
   */
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return TextEditorProvider.getInstance().createEditor(project, file);
  }

  /**
   * A disabled editor is still offered, but after the text editor instead of before it.
   */
  protected boolean isEditorEnabled() {
    return true;
  }

  @NotNull
  @Override
  public FileEditor createEditor(@NotNull Project project, @NotNull VirtualFile file) {
    return createEditorImpl(project, file);
  }

  @NotNull
  @Override
  public String getEditorTypeId() {
    return _typeId;
  }

  @NotNull
  @Override
  public FileEditorPolicy getPolicy() {
    return isEditorEnabled() ? FileEditorPolicy.PLACE_BEFORE_DEFAULT_EDITOR : FileEditorPolicy.PLACE_AFTER_DEFAULT_EDITOR;
  }
}
