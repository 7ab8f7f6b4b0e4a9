// Stand-in for the IDE platform's diff viewer (not the real platform).
package com.intellij.diff.contents;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public class FileDocumentContentImpl implements DocumentContent {
  private final Project myProject;
  private final Document myDocument;
  private final VirtualFile myFile;

  public FileDocumentContentImpl(Project project, Document document, VirtualFile file) {
    myProject = project;
    myDocument = document;
    myFile = file;
  }

  @Override
  public Document getDocument() {
    return myDocument;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public FileType getContentType() {
    return myFile.getFileType();
  }
}
