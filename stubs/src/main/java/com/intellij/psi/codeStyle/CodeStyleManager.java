// Stand-in for the IDE platform's code style (not the real platform).
package com.intellij.psi.codeStyle;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.util.IncorrectOperationException;
import java.util.*;

public abstract class CodeStyleManager {
  public static CodeStyleManager getInstance(Project project) { return new CodeStyleManager() { }; }
  public PsiElement reformat(PsiElement element) throws IncorrectOperationException { return element; }
  public PsiElement reformat(PsiElement element, boolean canChangeWhiteSpacesOnly) throws IncorrectOperationException { return element; }
  public void reformatText(PsiFile file, int startOffset, int endOffset) throws IncorrectOperationException { }
  public void reformatText(PsiFile file, Collection<TextRange> ranges) throws IncorrectOperationException { }
  public void performActionWithFormatterDisabled(Runnable r) { r.run(); }
  public <T> T performActionWithFormatterDisabled(Computable<T> r) { return r.compute(); }
}
