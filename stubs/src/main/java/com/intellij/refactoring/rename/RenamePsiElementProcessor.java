// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.rename;

import com.intellij.psi.PsiElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import java.util.Map;

public abstract class RenamePsiElementProcessor {
  public abstract boolean canProcessElement(PsiElement element);

  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener)
    throws IncorrectOperationException {
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }
}
