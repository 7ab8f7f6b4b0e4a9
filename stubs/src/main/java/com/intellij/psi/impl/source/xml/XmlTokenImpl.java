// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlToken;

public class XmlTokenImpl extends XmlElementImpl implements XmlToken {
  private final IElementType type;
  public XmlTokenImpl(IElementType type, String text) { super(text); this.type = type; }
  public IElementType getTokenType() { return type; }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlToken(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlToken:" + type; }
}
