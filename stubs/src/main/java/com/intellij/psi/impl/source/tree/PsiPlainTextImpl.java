// Stand-in for the IDE platform's plain text PSI (not the real platform).
package com.intellij.psi.impl.source.tree;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiPlainText;
import com.intellij.psi.impl.PsiElementBase;

public class PsiPlainTextImpl extends PsiElementBase implements PsiPlainText {
  public PsiPlainTextImpl(CharSequence text) { super(text.toString()); }
  public void accept(PsiElementVisitor visitor) { visitor.visitPlainText(this); }
  public String toString() { return "PsiPlainText"; }
}
