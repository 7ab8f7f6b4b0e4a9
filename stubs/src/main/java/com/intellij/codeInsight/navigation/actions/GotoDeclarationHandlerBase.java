// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.navigation.actions;

import com.intellij.openapi.editor.Editor;
import com.intellij.psi.PsiElement;

public abstract class GotoDeclarationHandlerBase implements GotoDeclarationHandler {
  @Override
  public PsiElement[] getGotoDeclarationTargets(PsiElement sourceElement, int offset, Editor editor) {
    PsiElement target = getGotoDeclarationTarget(sourceElement, editor);
    return target != null ? new PsiElement[]{target} : null;
  }

  public abstract PsiElement getGotoDeclarationTarget(PsiElement sourceElement, Editor editor);
}
