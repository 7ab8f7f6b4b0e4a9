// Stand-in for the IDE platform's PSI manipulators (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.util.IncorrectOperationException;

public interface ElementManipulator<T extends PsiElement> {
  T handleContentChange(T element, TextRange range, String newContent) throws IncorrectOperationException;
  T handleContentChange(T element, String newContent) throws IncorrectOperationException;
  TextRange getRangeInElement(T element);
}
