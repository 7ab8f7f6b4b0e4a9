// Stand-in for the IDE platform's syntax tree nodes (not the real platform).
package com.intellij.psi.impl.source;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

public class SourceTreeToPsiMap {
  public static ASTNode psiElementToTree(PsiElement psiElement) { return psiElement == null ? null : psiElement.getNode(); }
  public static PsiElement treeElementToPsi(ASTNode element) { return element == null ? null : element.getPsi(); }
}
