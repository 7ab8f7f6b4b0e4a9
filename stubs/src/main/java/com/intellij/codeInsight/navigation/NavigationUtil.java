// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.navigation;

import com.intellij.psi.NavigatablePsiElement;
import com.intellij.psi.PsiElement;

public final class NavigationUtil {
  private NavigationUtil() {
  }

  public static boolean activateFileWithPsiElement(PsiElement element) {
    return activateFileWithPsiElement(element, true);
  }

  /**
   * This ignores searchForOpen, which the platform uses to reuse an editor that is already open.
   */
  public static boolean activateFileWithPsiElement(PsiElement element, boolean searchForOpen) {
    if (element instanceof NavigatablePsiElement && ((NavigatablePsiElement)element).canNavigate()) {
      ((NavigatablePsiElement)element).navigate(true);
      return true;
    }
    return false;
  }
}
