// Stand-in for the IDE platform's inspection framework (not the real platform).
package com.intellij.codeInspection;

import com.intellij.codeInspection.reference.RefEntity;

public interface ProblemDescriptionsProcessor {
  default CommonProblemDescriptor[] getDescriptions(RefEntity refEntity) {
    return null;
  }

  default void addProblemElement(RefEntity refEntity, CommonProblemDescriptor... commonProblemDescriptors) {
  }
}
