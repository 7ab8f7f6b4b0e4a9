// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlTag;

public class XmlDocumentImpl extends XmlElementImpl implements XmlDocument {
  public XmlDocumentImpl() { super(null); }
  public XmlTag getRootTag() {
    for (PsiElementBase k : kids) if (k instanceof XmlTag) return (XmlTag) k;
    return null;
  }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlDocument(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlDocument"; }
}
