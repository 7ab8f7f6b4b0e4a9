// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.move;

import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;

public abstract class MoveHandlerDelegate {
  public boolean canMove(PsiElement[] elements, PsiElement targetContainer) {
    return false;
  }

  /** Moves the elements into the target container; a delegate that moves nothing by itself leaves them where they are. */
  public void doMove(Project project, PsiElement[] elements, PsiElement targetContainer, MoveCallback callback) {
  }
}
