/*
 * Offers PCFFileEditor, registered under the ID PCF, for files whose file type is
 * PCFFileType.INSTANCE.
 */
package com.elnovio.studio.pcf;

import com.elnovio.studio.editor.StudioEditorProvider;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import org.jetbrains.annotations.NotNull;

public class PCFEditorProvider extends StudioEditorProvider {

  public static final String ID = "PCF";

  public PCFEditorProvider() {
    super(ID);
  }

  @Override
  public boolean accept(@NotNull Project project, @NotNull VirtualFile file) {
    // Decided by file type alone, so contents are never inspected. A file is accepted exactly when
    // its type object is that instance.
    return file.getFileType() == PCFFileType.INSTANCE;
  }

  @Override
  protected FileEditor createEditorImpl(@NotNull Project project, @NotNull VirtualFile file) {
    return new PCFFileEditor(project, file);
  }
}
