// Stand-in for the IDE platform's XML helpers (not the real platform).
package com.intellij.xml.util;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;

public class XmlTagUtil {
  /** The range of the start tag, from its '<' to its '>' or '/>'. */
  public static TextRange getStartTagRange(XmlTag tag) {
    int s = tag.getTextRange().getStartOffset(), e = s;
    for (PsiElement c = tag.getFirstChild(); c != null; c = c.getNextSibling()) {
      e = c.getTextRange().getEndOffset();
      if (c instanceof XmlToken && (((XmlToken) c).getTokenType() == XmlTokenType.XML_TAG_END || ((XmlToken) c).getTokenType() == XmlTokenType.XML_EMPTY_ELEMENT_END)) break;
    }
    return new TextRange(s, e);
  }
}
