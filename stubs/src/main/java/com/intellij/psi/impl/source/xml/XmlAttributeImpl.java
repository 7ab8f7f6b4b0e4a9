// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTokenType;
import com.intellij.util.IncorrectOperationException;

public class XmlAttributeImpl extends XmlElementImpl implements XmlAttribute {
  public XmlAttributeImpl() { super(null); }
  public com.intellij.lang.ASTNode getNode() { return node(); }
  public String getName() { return kids.get(0).getText(); }
  public PsiElement setName(String name) { kids.get(0).setLeafText(name); return this; }
  public String getLocalName() { String n = getName(); return n.substring(n.indexOf(':') + 1); }
  public String getNamespacePrefix() { String n = getName(); return n.indexOf(':') < 0 ? "" : n.substring(0, n.indexOf(':')); }
  public String getNamespace() { XmlTag t = getParent(); return t == null || getNamespacePrefix().isEmpty() ? "" : t.getNamespaceByPrefix(getNamespacePrefix()); }
  public XmlTag getParent() { return parent instanceof XmlTag ? (XmlTag) parent : null; }
  public XmlAttributeValue getValueElement() {
    for (PsiElementBase k : kids) if (k instanceof XmlAttributeValue) return (XmlAttributeValue) k;
    return null;
  }
  public String getValue() { XmlAttributeValue v = getValueElement(); return v == null ? null : v.getValue(); }
  public String getDisplayValue() { String v = getValue(); return v == null ? null : XmlParsing.decode(v); }
  public void setValue(String value) throws IncorrectOperationException {
    String q = XmlParsing.quoteAttribute(value);
    XmlAttributeValueImpl v = (XmlAttributeValueImpl) getValueElement();
    if (v != null) { v.setLeafText(q); return; }
    insert(kids.size(), new XmlTokenImpl(XmlTokenType.XML_EQ, "="));
    insert(kids.size(), new XmlAttributeValueImpl(q));
  }
  /**
   * The range here is the value element's own result, counted from its start offset; the
   * platform's attribute gives it within the value element, such as 1 to length minus 1 when the
   * value is quoted.
   */
  public TextRange getValueTextRange() { XmlAttributeValue v = getValueElement(); return v == null ? new TextRange(0, 0) : v.getValueTextRange(); }
  public boolean isNamespaceDeclaration() { return getName().equals("xmlns") || getName().startsWith("xmlns:"); }
  public PsiElement copy() { return XmlParsing.parseAttribute(getText()); }
  /** Deletes the attribute and then the space before it, so that the file written between the two is still well-formed. */
  public void delete() {
    PsiElement space = prev();
    super.delete();
    if (space instanceof PsiWhiteSpace) ((PsiElementBase) space).delete();
  }
  private PsiElement prev() { return getPrevSibling(); }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlAttribute(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlAttribute:" + getName(); }
}
