// Stand-in for the IDE platform's white space PSI (not the real platform).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.impl.PsiElementBase;

public class PsiWhiteSpaceImpl extends PsiElementBase implements PsiWhiteSpace {
  public PsiWhiteSpaceImpl(String text) { super(text); }
  public void accept(PsiElementVisitor visitor) { visitor.visitWhiteSpace(this); }
  public String toString() { return "PsiWhiteSpace"; }
}
