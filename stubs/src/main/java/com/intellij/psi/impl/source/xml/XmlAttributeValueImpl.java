// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiLanguageInjectionHost;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.xml.XmlAttributeValue;

public class XmlAttributeValueImpl extends XmlElementImpl implements XmlAttributeValue {
  public XmlAttributeValueImpl(String text) { super(text); }
  /** The value as written between the quotes, entity references kept. */
  public String getValue() { return unquoted(); }
  private String unquoted() {
    String t = getText();
    return t.length() >= 2 && (t.charAt(0) == '"' || t.charAt(0) == '\'') ? t.substring(1, t.length() - 1) : t;
  }
  public TextRange getValueTextRange() {
    int s = getStartOffset(), q = getText().length() - unquoted().length() > 0 ? 1 : 0;
    return new TextRange(s + q, s + q + unquoted().length());
  }
  public boolean isValidHost() { return true; }
  public PsiLanguageInjectionHost updateText(String text) { setLeafText(text); return this; }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlAttributeValue(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlAttributeValue"; }
}
