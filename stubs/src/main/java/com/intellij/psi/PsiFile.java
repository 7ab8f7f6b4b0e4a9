// Stand-in for the IDE platform's PSI file (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.fileTypes.FileType;

public interface PsiFile extends PsiFileSystemItem {
  PsiFile[] EMPTY_ARRAY = new PsiFile[0];
  PsiDirectory getContainingDirectory();
  PsiDirectory getParent();
  long getModificationStamp();
  PsiFile getOriginalFile();
  FileType getFileType();
  FileViewProvider getViewProvider();
  void subtreeChanged();
}
