// Stand-in for the IDE platform's navigation target in a file (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.pom.Navigatable;

public class OpenFileDescriptor implements Navigatable {
  private final Project myProject;
  private final VirtualFile myFile;
  private final int myOffset;

  public OpenFileDescriptor(Project project, VirtualFile file) {
    this(project, file, -1);
  }

  public OpenFileDescriptor(Project project, VirtualFile file, int offset) {
    myProject = project;
    myFile = file;
    myOffset = offset;
  }

  public Project getProject() {
    return myProject;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public int getOffset() {
    return myOffset;
  }

  public void navigate(boolean requestFocus) {
    // Always opens an editor, even for a directory, which the platform shows in the project view.
    FileEditorManager.getInstance(myProject).openEditor(this, requestFocus);
  }

  public boolean canNavigate() {
    return myFile != null && myFile.isValid();
  }

  public boolean canNavigateToSource() {
    return canNavigate();
  }
}
