/*
 * When a PCF file is added, its id and mode are read through PCFUtil and written into the file's
 * top-level id and mode attributes by PCFRefactoringUtil.setIdAndMode, where a null mode removes
 * the mode attribute.
 */
package com.elnovio.studio.pcf.refactoring;

import com.elnovio.studio.pcf.PCFUtil;
import com.intellij.psi.PsiFile;
import com.intellij.psi.impl.file.UpdateAddedFileProcessor;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.Nullable;

public class PCFUpdateAddedFileProcessor extends UpdateAddedFileProcessor
{
  @Override
  public boolean canProcessElement(PsiFile element)
  {
    return PCFUtil.isPCFFile(element);
  }

  @Override
  public void update(PsiFile element, @Nullable PsiFile originalElement) throws IncorrectOperationException
  {
    String id = PCFUtil.getId(element);
    String mode = PCFUtil.getMode(element);
    PCFRefactoringUtil.setIdAndMode(element, id, mode);
  }
}
