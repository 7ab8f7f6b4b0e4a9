// Stand-in for the IDE platform's PSI references (not the real platform).
package com.intellij.psi;

public interface ResolveResult {
  ResolveResult[] EMPTY_ARRAY = new ResolveResult[0];
  PsiElement getElement();
  boolean isValidResult();
}
