// Stand-in for the IDE platform's syntax tree nodes (not the real platform).
package com.intellij.lang;

import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/**
 * Declares only reading methods, unlike the platform's node, which also adds, removes and replaces
 * children.
 */
public interface ASTNode extends UserDataHolder {
  ASTNode[] EMPTY_ARRAY = new ASTNode[0];
  IElementType getElementType();
  String getText();
  CharSequence getChars();
  int getStartOffset();
  int getTextLength();
  TextRange getTextRange();
  ASTNode getTreeParent();
  ASTNode getFirstChildNode();
  ASTNode getLastChildNode();
  ASTNode getTreeNext();
  ASTNode getTreePrev();
  ASTNode[] getChildren(TokenSet filter);
  PsiElement getPsi();
  <T extends PsiElement> T getPsi(Class<T> clazz);
}
