// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff.contents;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileContentImpl implements DiffContent {
  private final Project myProject;
  private final VirtualFile myFile;

  public FileContentImpl(Project project, VirtualFile file) {
    myProject = project;
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public FileType getContentType() {
    return myFile.getFileType();
  }
}
