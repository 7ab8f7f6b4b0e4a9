// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class InspectionManager {
  /**
   * This builds a new manager on every call, unlike the platform, which returns the project's
   * single service instance.
   */
  public static InspectionManager getInstance(Project project) {
    return new com.intellij.codeInspection.ex.InspectionManagerEx(project);
  }

  public abstract Project getProject();

  public abstract ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate, LocalQuickFix fix,
                                                            ProblemHighlightType highlightType, boolean onTheFly);

  public abstract ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate, boolean onTheFly,
                                                            LocalQuickFix[] fixes, ProblemHighlightType highlightType);

  public abstract ProblemDescriptor createProblemDescriptor(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
                                                            ProblemHighlightType highlightType, boolean onTheFly,
                                                            LocalQuickFix... fixes);
}
