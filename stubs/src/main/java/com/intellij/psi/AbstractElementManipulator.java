// Stand-in for the IDE platform's PSI manipulators (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public abstract class AbstractElementManipulator<T extends PsiElement> implements ElementManipulator<T> {
  public T handleContentChange(T element, String newContent) throws IncorrectOperationException {
    return handleContentChange(element, getRangeInElement(element), newContent);
  }
  public TextRange getRangeInElement(T element) { return new TextRange(0, element.getTextLength()); }
}
