// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.problems;

import com.intellij.codeInsight.daemon.impl.HighlightInfo;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.problems.Problem;

public class ProblemImpl implements Problem {
  private final VirtualFile virtualFile;
  private final HighlightInfo highlightInfo;
  private final boolean isSyntax;

  public ProblemImpl(VirtualFile virtualFile, HighlightInfo highlightInfo, boolean isSyntax) {
    this.virtualFile = virtualFile;
    this.highlightInfo = highlightInfo;
    this.isSyntax = isSyntax;
  }

  @Override
  public VirtualFile getVirtualFile() {
    return virtualFile;
  }

  @Override
  public boolean isSyntaxOnly() {
    return isSyntax;
  }

}
