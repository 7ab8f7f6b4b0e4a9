// Stand-in for the IDE platform's XML PSI factory (not the real platform).
package com.intellij.psi;

import com.intellij.lang.Language;
import com.intellij.openapi.project.Project;
import com.intellij.psi.impl.source.xml.XmlParsing;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.IncorrectOperationException;

public abstract class XmlElementFactory {
  public static XmlElementFactory getInstance(Project project) {
    return new XmlElementFactory() {
      public XmlTag createTagFromText(CharSequence text) { return XmlParsing.parseTag(text.toString(), PsiManager.getInstance(project)); }
    };
  }
  public abstract XmlTag createTagFromText(CharSequence text) throws IncorrectOperationException;
  /**
   * Ignores the language, unlike the platform, which parses the tag in that language.
   */
  public XmlTag createTagFromText(CharSequence text, Language language) throws IncorrectOperationException { return createTagFromText(text); }
  public XmlAttribute createXmlAttribute(String name, String value) throws IncorrectOperationException {
    return XmlParsing.parseAttribute(name + "=" + XmlParsing.quoteAttribute(value));
  }
}
