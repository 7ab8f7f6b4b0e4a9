/*
 * Rename processor that claims only files accepted by name through GosuI18nUtil.isDisplayBundle,
 * and then does nothing when asked to rename them.
 */
package com.elnovio.studio.l10n;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.rename.RenamePsiElementProcessor;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.NotNull;

public class NoRenameProcessor  extends RenamePsiElementProcessor
{

  @Override
  public boolean canProcessElement(@NotNull PsiElement element)
  {
    if (element == null) {
      $$$reportNull$$$0(0);
    }

    // Any element that is not a file, including a property inside such a bundle, is not claimed by
    // this processor.
    if(element instanceof PsiFile){
      return GosuI18nUtil.isDisplayBundle(((PsiFile)element).getName());
    }
    return false;
  }

  /**
   * The body is empty: the element, new name, usages and listener are all ignored, so this
   * processor makes no change.
   */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener) throws IncorrectOperationException {
    }

  // Won't happen
  private static void $$$reportNull$$$0(int p0) {
    throw new IllegalArgumentException(String.format("Argument for @NotNull parameter '%s' of %s.%s must not be null", new Object[] {
        "element",
        "com/guidewire/studio/l10n/NoRenameProcessor",
        "canProcessElement"
    }));
  }
}
