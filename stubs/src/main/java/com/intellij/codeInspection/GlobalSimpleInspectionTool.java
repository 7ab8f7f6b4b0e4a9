// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.psi.PsiFile;

public abstract class GlobalSimpleInspectionTool extends GlobalInspectionTool {
  public void inspectionFinished(InspectionManager manager, GlobalInspectionContext globalContext,
                                 ProblemDescriptionsProcessor problemDescriptionsProcessor) {
  }

  public abstract void checkFile(PsiFile file, InspectionManager manager, ProblemsHolder problemsHolder,
                                 GlobalInspectionContext globalContext, ProblemDescriptionsProcessor problemDescriptionsProcessor);
}
