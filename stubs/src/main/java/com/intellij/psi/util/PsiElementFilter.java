// Stand-in for the IDE platform's PSI traversal (not the real platform).
package com.intellij.psi.util;

import com.intellij.psi.PsiElement;

public interface PsiElementFilter {
  boolean isAccepted(PsiElement element);
}
