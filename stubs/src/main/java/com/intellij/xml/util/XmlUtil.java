// Stand-in for the IDE platform's XML helpers (not the real platform).
package com.intellij.xml.util;

import com.intellij.psi.PsiElement;
import com.intellij.psi.impl.source.xml.XmlParsing;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlUtil {
  public static String escape(String text) { return text == null ? null : XmlParsing.escapeAttribute(text); }
  public static String unescape(String text) { return text == null ? null : XmlParsing.decode(text); }
  public static boolean processXmlElementChildren(XmlElement element, PsiElementProcessor processor, boolean deepFlag) {
    for (PsiElement child : element.getChildren()) {
      if (!processor.execute(child)) return false;
      if (deepFlag && child instanceof XmlElement && !processXmlElementChildren((XmlElement) child, processor, true)) return false;
    }
    return true;
  }
  public static XmlTag getRootTag(XmlFile file) { return file == null ? null : file.getRootTag(); }
}
