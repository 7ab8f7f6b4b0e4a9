// Stand-in for the IDE platform's smart pointers (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public interface SmartPsiElementPointer<E extends PsiElement> {
  E getElement();
  PsiFile getContainingFile();
  Project getProject();
  VirtualFile getVirtualFile();
}
