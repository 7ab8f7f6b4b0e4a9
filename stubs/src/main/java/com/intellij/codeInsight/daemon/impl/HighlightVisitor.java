// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl;

import com.intellij.codeInsight.daemon.impl.analysis.HighlightInfoHolder;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;

public interface HighlightVisitor {
  ExtensionPointName<HighlightVisitor> EP_HIGHLIGHT_VISITOR = new ExtensionPointName<>("com.intellij.highlightVisitor", HighlightVisitor.class);

  boolean suitableForFile(PsiFile file);

  void visit(PsiElement element);

  boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action);

  HighlightVisitor clone();
}
