// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.daemon.impl.analysis;

import com.intellij.codeInsight.daemon.impl.HighlightVisitor;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlToken;

public class XmlHighlightVisitor extends XmlElementVisitor implements HighlightVisitor {
  private HighlightInfoHolder myHolder;

  @Override
  public boolean suitableForFile(PsiFile file) {
    return file instanceof XmlFile;
  }

  @Override
  public void visit(PsiElement element) {
    element.accept(this);
  }

  @Override
  public boolean analyze(PsiFile file, boolean updateWholeFile, HighlightInfoHolder holder, Runnable action) {
    myHolder = holder;
    try {
      action.run();
    }
    finally {
      myHolder = null;
    }
    return true;
  }

  /**
   * This is empty here, so tokens get no highlighting; the platform's visitor checks tag-name
   * tokens, such as a closing tag that does not match.
   */
  @Override
  public void visitXmlToken(XmlToken token) {
  }

  @Override
  public HighlightVisitor clone() {
    return new XmlHighlightVisitor();
  }
}
