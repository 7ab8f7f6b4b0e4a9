package com.elnovio.studio.entitynames.filetype;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.codeInsight.daemon.impl.HighlightInfoType;
import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

/**
 * Highlight visitor for a Gosu program injected into a configuration file. It runs after the
 * general Gosu visitor and reports, as errors, elements that the kind of program does not allow.
 */
public abstract class ProgramHighlighter implements HighlightVisitor {
  private HighlightInfoHolder myHolder;

  /**
   * The error message for an element that is not allowed, or null when it is allowed.
   */
  protected abstract String check(PsiElement element);

  @Override
  public boolean suitableForFile(PsiFile file) {
    return true;
  }

  @Override
  public void visit(PsiElement element) {
    String message = check(element);
    if (message != null && myHolder != null) {
      myHolder.add(HighlightInfo.newHighlightInfo(HighlightInfoType.ERROR)
                     .range(element.getTextRange())
                     .descriptionAndTooltip(message)
                     .createUnconditionally());
    }
  }

  @Override
  public boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action) {
    myHolder = holder;
    try {
      action.run();
    } finally {
      myHolder = null;
    }
    return true;
  }

  @Override
  public abstract HighlightVisitor clone();
}
