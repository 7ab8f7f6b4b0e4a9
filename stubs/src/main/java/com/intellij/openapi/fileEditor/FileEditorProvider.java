// Stand-in for the IDE platform's editor provider extension (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface FileEditorProvider {
  ExtensionPointName<FileEditorProvider> EP_FILE_EDITOR_PROVIDER = new ExtensionPointName<>("com.intellij.fileEditorProvider", FileEditorProvider.class);

  boolean accept(Project project, VirtualFile file);

  FileEditor createEditor(Project project, VirtualFile file);

  String getEditorTypeId();

  default FileEditorPolicy getPolicy() {
    return FileEditorPolicy.NONE;
  }

  default void disposeEditor(FileEditor editor) {
    // Disposes directly; the platform's Disposer would also dispose children registered under the
    // editor.
    editor.dispose();
  }
}
