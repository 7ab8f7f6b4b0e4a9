// Stand-in for the IDE platform's PSI file system item (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.vfs.VirtualFile;

public interface PsiFileSystemItem extends PsiNamedElement, NavigatablePsiElement {
  VirtualFile getVirtualFile();
  boolean isDirectory();
  PsiFileSystemItem getParent();
}
