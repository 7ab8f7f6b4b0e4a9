// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.psi.PsiElement;

public interface ProblemDescriptor extends CommonProblemDescriptor {
  ProblemDescriptor[] EMPTY_ARRAY = new ProblemDescriptor[0];

  PsiElement getPsiElement();

  PsiElement getStartElement();

  PsiElement getEndElement();

  int getLineNumber();

  ProblemHighlightType getHighlightType();

  boolean isAfterEndOfLine();
}
