// Stand-in for the language runtime's IDE plug-in (not the real runtime).
package gw.gosu.ij.psi.impl.source.tree.java;

public abstract class GosuPsiReferenceExpressionImpl implements gw.gosu.ij.psi.GosuPsiReferenceExpression {
  private static java.util.function.BiPredicate<com.intellij.psi.PsiElement, com.intellij.psi.PsiElement> _checker;

  public static void setAdditionalEquivalenceChecker(java.util.function.BiPredicate<com.intellij.psi.PsiElement, com.intellij.psi.PsiElement> checker) { _checker = checker; }
}
