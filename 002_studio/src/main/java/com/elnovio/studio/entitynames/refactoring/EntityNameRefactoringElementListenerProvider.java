/*
 * Hands the platform a refactoring listener only for PsiFiles that EntityNameUtil.isEntityNameFile
 * accepts, so refactorings of any other element get no listener from this provider.
 */
package com.elnovio.studio.entitynames.refactoring;

import com.elnovio.studio.entitynames.EntityNameUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class EntityNameRefactoringElementListenerProvider implements RefactoringElementListenerProvider {

  public RefactoringElementListener getListener(PsiElement element) {
    if (element instanceof PsiFile && EntityNameUtil.isEntityNameFile((PsiFile) element)) {
      return new EntityNameRefactoringElementListener(element);
    }
    // Returning null tells the platform this provider has nothing to add for the element.
    return null;
  }

}
