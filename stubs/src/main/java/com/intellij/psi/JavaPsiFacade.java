// Stand-in for the IDE platform's Java PSI (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.project.Project;
import com.intellij.psi.search.GlobalSearchScope;

public abstract class JavaPsiFacade {
  /**
   * Builds a new facade on each call that finds no class and computes no constant, unlike the
   * platform, which searches the project.
   */
  public static JavaPsiFacade getInstance(Project project) {
    return new JavaPsiFacade() {
      public PsiClass findClass(String qualifiedName, GlobalSearchScope scope) { return null; }
      public PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope) { return PsiClass.EMPTY_ARRAY; }
      public PsiConstantEvaluationHelper getConstantEvaluationHelper() {
        return new PsiConstantEvaluationHelper() {
          public Object computeConstantExpression(PsiElement expression) { return null; }
        };
      }
    };
  }
  public abstract PsiClass findClass(String qualifiedName, GlobalSearchScope scope);
  public abstract PsiClass[] findClasses(String qualifiedName, GlobalSearchScope scope);
  public abstract PsiConstantEvaluationHelper getConstantEvaluationHelper();
}
