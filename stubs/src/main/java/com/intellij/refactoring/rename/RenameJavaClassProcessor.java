// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiClass;
import com.intellij.psi.PsiElement;

public class RenameJavaClassProcessor extends RenamePsiElementProcessor {
  @Override
  public boolean canProcessElement(PsiElement element) {
    return element instanceof PsiClass;
  }
}
