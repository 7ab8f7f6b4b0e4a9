// Stand-in for the IDE platform's Java PSI (not the real platform).
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiJavaToken extends PsiElement {
  IElementType getTokenType();
}
