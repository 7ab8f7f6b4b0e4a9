// Stand-in for the IDE platform's Java PSI (not the real platform).
package com.intellij.psi;

public abstract class PsiConstantEvaluationHelper {
  public abstract Object computeConstantExpression(PsiElement expression);
}
