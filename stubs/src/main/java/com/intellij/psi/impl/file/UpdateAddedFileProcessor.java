// Stand-in for the IDE platform's refactoring hooks (not the real platform).
package com.intellij.psi.impl.file;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;

public abstract class UpdateAddedFileProcessor {
  public static final ExtensionPointName<UpdateAddedFileProcessor> EP_NAME = new ExtensionPointName<>("com.intellij.updateAddedFileProcessor", UpdateAddedFileProcessor.class);
  public abstract boolean canProcessElement(PsiFile element);
  public abstract void update(PsiFile element, PsiFile originalElement) throws IncorrectOperationException;
}
