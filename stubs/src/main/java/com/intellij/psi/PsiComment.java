// Stand-in for the IDE platform's comment PSI (not the real platform).
package com.intellij.psi;

import com.intellij.psi.tree.IElementType;

public interface PsiComment extends PsiElement {
  IElementType getTokenType();
}
