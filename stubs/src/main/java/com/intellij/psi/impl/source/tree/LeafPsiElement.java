// Stand-in for the IDE platform's token PSI (not the real platform).
package com.intellij.psi.impl.source.tree;

import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

/** A token of a parsed file: its text and its element type; it is its own syntax tree node. */
public class LeafPsiElement extends PsiElementBase implements ASTNode {
  private final IElementType myType;

  public LeafPsiElement(IElementType type, CharSequence text) { super(text.toString()); myType = type; }

  public IElementType getElementType() { return myType; }
  public ASTNode getNode() { return this; }
  public CharSequence getChars() { return getText(); }
  public ASTNode getTreeParent() { return getParent() == null ? null : getParent().getNode(); }
  public ASTNode getFirstChildNode() { return null; }
  public ASTNode getLastChildNode() { return null; }
  public ASTNode getTreeNext() { return getNextSibling() == null ? null : getNextSibling().getNode(); }
  public ASTNode getTreePrev() { return getPrevSibling() == null ? null : getPrevSibling().getNode(); }
  public ASTNode[] getChildren(TokenSet filter) { return ASTNode.EMPTY_ARRAY; }
  public PsiElement getPsi() { return this; }
  public <T extends PsiElement> T getPsi(Class<T> clazz) { return clazz.isInstance(this) ? clazz.cast(this) : null; }
  public String toString() { return "PsiElement(" + myType + ")"; }
}
