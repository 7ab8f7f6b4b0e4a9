/*
 * Added-file processor whose canProcessElement returns false for every file and whose update does
 * nothing.
 */
package com.elnovio.studio.rules.refactoring;

import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class RuleSetUpdateAddedFileProcessor extends UpdateAddedFileProcessor{

  public boolean canProcessElement(PsiFile element) {
    return false;
  }

  public void update(PsiFile element, @Nullable PsiFile originalElement) throws IncorrectOperationException {
  }
}
