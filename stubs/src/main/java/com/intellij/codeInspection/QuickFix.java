// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.openapi.project.Project;

public interface QuickFix<D extends CommonProblemDescriptor> {
  default String getName() {
    return getFamilyName();
  }

  String getFamilyName();

  void applyFix(Project project, D descriptor);
}
