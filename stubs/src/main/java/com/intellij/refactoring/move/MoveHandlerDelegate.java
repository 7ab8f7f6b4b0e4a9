// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.move;

import com.intellij.psi.PsiElement;

public abstract class MoveHandlerDelegate {
  public boolean canMove(PsiElement[] elements, PsiElement targetContainer) {
    return false;
  }
}
