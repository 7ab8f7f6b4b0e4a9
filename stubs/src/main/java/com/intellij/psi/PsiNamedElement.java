// Stand-in for the IDE platform's PSI element (not the real platform).
package com.intellij.psi;

import com.intellij.util.IncorrectOperationException;

public interface PsiNamedElement extends PsiElement {
  String getName();
  PsiElement setName(String name) throws IncorrectOperationException;
}
