// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection.ex;

import com.intellij.codeInspection.InspectionManager;
import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.codeInspection.ProblemDescriptorBase;
import com.intellij.codeInspection.ProblemHighlightType;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public class InspectionManagerEx extends InspectionManager {
  private final Project myProject;

  public InspectionManagerEx(Project project) {
    myProject = project;
  }

  @Override
  public Project getProject() {
    return myProject;
  }

  /**
   * Every create method here ignores onTheFly, while the platform passes it into the descriptor it
   * builds.
   */
  @Override
  public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate, LocalQuickFix fix,
                                                   ProblemHighlightType highlightType, boolean onTheFly) {
    return new ProblemDescriptorBase(psiElement, psiElement, descriptionTemplate,
                                     fix == null ? LocalQuickFix.EMPTY_ARRAY : new LocalQuickFix[]{fix}, highlightType, false);
  }

  @Override
  public ProblemDescriptor createProblemDescriptor(PsiElement psiElement, String descriptionTemplate, boolean onTheFly,
                                                   LocalQuickFix[] fixes, ProblemHighlightType highlightType) {
    return new ProblemDescriptorBase(psiElement, psiElement, descriptionTemplate, fixes, highlightType, false);
  }

  @Override
  public ProblemDescriptor createProblemDescriptor(PsiElement startElement, PsiElement endElement, String descriptionTemplate,
                                                   ProblemHighlightType highlightType, boolean onTheFly, LocalQuickFix... fixes) {
    return new ProblemDescriptorBase(startElement, endElement, descriptionTemplate, fixes, highlightType, false);
  }
}
