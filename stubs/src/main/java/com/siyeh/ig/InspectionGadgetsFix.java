// Stand-in for the IDE platform's inspection plug-in (InspectionGadgets) (not the real platform).
package com.siyeh.ig;

import com.intellij.codeInspection.LocalQuickFix;
import com.intellij.codeInspection.ProblemDescriptor;
import com.intellij.openapi.project.Project;

public abstract class InspectionGadgetsFix implements LocalQuickFix {
  @Override
  public final void applyFix(Project project, ProblemDescriptor descriptor) {
    doFix(project, descriptor);
  }

  protected abstract void doFix(Project project, ProblemDescriptor descriptor);
}
