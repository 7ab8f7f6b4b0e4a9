// Stand-in for the IDE platform's file indexes (not the real platform).
package com.intellij.util.indexing;

import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiFile;

public interface FileContent extends UserDataHolder {
  FileType getFileType();
  VirtualFile getFile();
  String getFileName();
  Project getProject();
  byte[] getContent();
  CharSequence getContentAsText();
  PsiFile getPsiFile();
}
