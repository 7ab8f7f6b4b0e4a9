package com.elnovio.studio.pcf.refactoring;

import com.elnovio.studio.pcf.PCFUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;

public class RenamePCFRefactoringElementListenerProvider implements RefactoringElementListenerProvider
{
  @Override
  public RefactoringElementListener getListener(PsiElement element)
  {
    // If the PCF file is renamed, rename all files of the same id and project
    if (element instanceof PsiFile && PCFUtil.isPCFFile((PsiFile) element))
    {
      return new RenamePCFRefactoringElementListener(element);
    }

    return null;
  }
}
