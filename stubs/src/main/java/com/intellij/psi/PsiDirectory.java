// Stand-in for the IDE platform's PSI directory (not the real platform).
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

public interface PsiDirectory extends PsiFileSystemItem {
  PsiDirectory[] EMPTY_ARRAY = new PsiDirectory[0];
  PsiDirectory getParentDirectory();
  PsiDirectory getParent();
  PsiDirectory[] getSubdirectories();
  PsiFile[] getFiles();
  PsiDirectory findSubdirectory(String name);
  PsiFile findFile(String name);
  PsiDirectory createSubdirectory(String name) throws IncorrectOperationException;
  PsiFile createFile(String name) throws IncorrectOperationException;
  void checkCreateFile(String name) throws IncorrectOperationException;
}
