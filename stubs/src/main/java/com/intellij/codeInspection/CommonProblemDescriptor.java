// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

public interface CommonProblemDescriptor {
  CommonProblemDescriptor[] EMPTY_ARRAY = new CommonProblemDescriptor[0];

  String getDescriptionTemplate();

  QuickFix[] getFixes();
}
