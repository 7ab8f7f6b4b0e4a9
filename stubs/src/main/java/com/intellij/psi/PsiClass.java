// Stand-in for the IDE platform's Java PSI (not the real platform).
package com.intellij.psi;

public interface PsiClass extends PsiNamedElement, NavigatablePsiElement {
  PsiClass[] EMPTY_ARRAY = new PsiClass[0];
  String getQualifiedName();
  PsiClass getContainingClass();
  boolean isInterface();
  PsiClass getSuperClass();
}
