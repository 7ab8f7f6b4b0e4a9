// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public abstract class RefactoringElementAdapter implements RefactoringElementListener, UndoRefactoringElementListener {
  @Override
  public final void elementMoved(PsiElement newElement) {
    elementRenamedOrMoved(newElement);
  }

  @Override
  public final void elementRenamed(PsiElement newElement) {
    elementRenamedOrMoved(newElement);
  }

  protected abstract void elementRenamedOrMoved(PsiElement newElement);
}
