// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.listeners;

import com.intellij.psi.PsiElement;

public interface UndoRefactoringElementListener {
  void undoElementMovedOrRenamed(PsiElement newElement, String oldQualifiedName);
}
