// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlText;
import com.intellij.util.IncorrectOperationException;

/**
 * One leaf here, where the platform's XmlText holds data and white space tokens as children.
 */
public class XmlTextImpl extends XmlElementImpl implements XmlText {
  public XmlTextImpl(String text) { super(text); }
  public String getValue() { return XmlParsing.decode(getText()); }
  public void setValue(String s) throws IncorrectOperationException { setLeafText(XmlParsing.escapeText(s)); }
  public boolean isValidHost() { return true; }
  public PsiLanguageInjectionHost updateText(String text) { setLeafText(text); return this; }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlText(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlText"; }
}
