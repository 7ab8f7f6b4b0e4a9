/*
 * Gives the range used when a PCF file itself is the referenced element, taken from the PCF id
 * element that PCFRefactoringUtil finds.
 */
package com.elnovio.studio.pcf.search;

import com.elnovio.studio.pcf.refactoring.PCFRefactoringUtil;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.AbstractElementManipulator;
import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlFileImpl;
import com.intellij.util.IncorrectOperationException;

/**
 * Element manipulator for PCF files; its range is that of the PCF id element.
 */
public class PCFModeElementManipulator extends AbstractElementManipulator<XmlFileImpl> {

  @Override
  public XmlFileImpl handleContentChange(XmlFileImpl element, TextRange range, String newContent) throws IncorrectOperationException {
    return null;
  }

  @Override
  public TextRange getRangeInElement( final XmlFileImpl element ) {
    // A one-slot array carries the result out of the lambda, which cannot assign a local variable;
    // it stays null when no id element is found.
    final TextRange[] result = new TextRange[1];
    ApplicationManager.getApplication().runReadAction(() -> {
      PsiElement[] elements = PCFRefactoringUtil.getPCFIdPsiElement(element);
      if (elements != null && elements.length > 0) {
        // The file starts at offset zero, so the id element's range in the file is also its range
        // within the file element.
        result[0] = elements[0].getTextRange();
      }
    });
    return result[0];
  }
}
