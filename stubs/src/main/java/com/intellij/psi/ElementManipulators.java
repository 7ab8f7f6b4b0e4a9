// Stand-in for the IDE platform's PSI manipulators (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.xml.XmlAttributeValue;

public class ElementManipulators {
  public static TextRange getValueTextRange(PsiElement element) {
    if (element instanceof XmlAttributeValue) {
      TextRange r = ((XmlAttributeValue) element).getValueTextRange();
      int s = element.getTextRange().getStartOffset();
      return new TextRange(r.getStartOffset() - s, r.getEndOffset() - s);
    }
    return new TextRange(0, element.getTextLength());
  }
}
