// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

public interface XmlToken extends XmlElement, PsiElement {
  IElementType getTokenType();
}
