/*
 * Hands the platform a WorkflowRefactoringElementListener only for PSI files that
 * WorkflowUtil.isWorkflowFile accepts.
 */
package com.elnovio.studio.workflow.refactoring;

import com.elnovio.studio.workflow.WorkflowUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class WorkflowRefactoringElementListenerProvider implements RefactoringElementListenerProvider {

  @Override
  public RefactoringElementListener getListener(PsiElement element) {
    if (element instanceof PsiFile && WorkflowUtil.isWorkflowFile((PsiFile) element)) {
      return new WorkflowRefactoringElementListener(element);
    } else {
      // Any other element, including non-file elements, gets null, so no listener is attached to
      // it.
      return null;
    }
  }
}
