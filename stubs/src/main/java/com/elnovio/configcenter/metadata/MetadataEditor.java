// Stand-in for the application platform's metadata file editor (not the real platform).
package com.elnovio.configcenter.metadata;

import com.elnovio.configcenter.metadata.typelist.TypelistEditorComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.JComponent;

/** File editor showing the editor component that createEditorComponent builds for the file. */
public class MetadataEditor extends UserDataHolderBase implements FileEditor {
  protected final Project myProject;
  protected final VirtualFile myFile;
  protected final MetadataEditorComponent myEditorComponent;

  public MetadataEditor(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
    myEditorComponent = createEditorComponent(project, file);
  }

  protected MetadataEditorComponent createEditorComponent(Project project, VirtualFile file) {
    return new TypelistEditorComponent(project, file, this);
  }

  public MetadataEditorComponent getEditorComponent() {
    return myEditorComponent;
  }

  public JComponent getComponent() {
    return myEditorComponent;
  }

  public String getName() {
    return "Metadata";
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public void dispose() {
    myEditorComponent.dispose();
  }
}
