// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.PsiWhiteSpace;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.PsiElementBase;
import com.intellij.psi.impl.source.tree.PsiWhiteSpaceImpl;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlTagChild;
import com.intellij.psi.xml.XmlTagValue;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;
import com.intellij.psi.xml.XmlTokenType;
import java.util.*;

public class XmlTagImpl extends XmlElementImpl implements XmlTag {
  public XmlTagImpl() { super(null); }

  private int token(IElementType type) {
    for (int i = 0; i < kids.size(); i++)
      if (kids.get(i) instanceof XmlToken && ((XmlToken) kids.get(i)).getTokenType() == type) return i;
    return -1;
  }
  private int headEnd() {
    int i = token(XmlTokenType.XML_TAG_END), j = token(XmlTokenType.XML_EMPTY_ELEMENT_END);
    return i < 0 ? (j < 0 ? kids.size() - 1 : j) : j < 0 ? i : Math.min(i, j);
  }
  private int contentEnd() { int i = token(XmlTokenType.XML_END_TAG_START); return i < 0 ? kids.size() : i; }
  private List<PsiElementBase> content() {
    int b = headEnd() + 1, e = contentEnd();
    return b <= e ? kids.subList(b, e) : Collections.emptyList();
  }

  public String getName() { return kids.size() > 1 ? kids.get(1).getText() : ""; }
  public PsiElement setName(String name) {
    kids.get(1).setLeafText(name);
    int e = contentEnd();
    if (e + 1 < kids.size()) kids.get(e + 1).setLeafText(name);
    return this;
  }
  public String getLocalName() { String n = getName(); return n.substring(n.indexOf(':') + 1); }
  public String getNamespacePrefix() { String n = getName(); return n.indexOf(':') < 0 ? "" : n.substring(0, n.indexOf(':')); }
  public String getNamespace() { return getNamespaceByPrefix(getNamespacePrefix()); }
  public String getNamespaceByPrefix(String prefix) {
    String a = prefix == null || prefix.isEmpty() ? "xmlns" : "xmlns:" + prefix;
    for (XmlTag t = this; t != null; t = t.getParentTag()) if (t.getAttributeValue(a) != null) return t.getAttributeValue(a);
    return "";
  }
  public String getPrefixByNamespace(String namespace) {
    for (XmlTag t = this; t != null; t = t.getParentTag())
      for (XmlAttribute a : t.getAttributes())
        if (a.isNamespaceDeclaration() && a.getValue().equals(namespace)) return a.getName().equals("xmlns") ? "" : a.getLocalName();
    return null;
  }
  public Map<String, String> getLocalNamespaceDeclarations() {
    Map<String, String> m = new LinkedHashMap<>();
    for (XmlAttribute a : getAttributes()) if (a.isNamespaceDeclaration()) m.put(a.getName().equals("xmlns") ? "" : a.getLocalName(), a.getValue());
    return m;
  }
  public boolean hasNamespaceDeclarations() { return !getLocalNamespaceDeclarations().isEmpty(); }

  public XmlAttribute[] getAttributes() {
    List<XmlAttribute> r = new ArrayList<>();
    for (PsiElementBase k : kids) if (k instanceof XmlAttribute) r.add((XmlAttribute) k);
    return r.toArray(XmlAttribute.EMPTY_ARRAY);
  }
  public XmlAttribute getAttribute(String qname) {
    for (XmlAttribute a : getAttributes()) if (a.getName().equals(qname)) return a;
    return null;
  }
  public XmlAttribute getAttribute(String name, String namespace) {
    if (namespace == null || namespace.isEmpty() || namespace.equals(getNamespace())) {
      XmlAttribute a = getAttribute(name);
      if (a != null) return a;
    }
    for (XmlAttribute a : getAttributes()) if (a.getLocalName().equals(name) && a.getNamespace().equals(namespace)) return a;
    return null;
  }
  public String getAttributeValue(String qname) { XmlAttribute a = getAttribute(qname); return a == null ? null : a.getValue(); }
  public String getAttributeValue(String name, String namespace) { XmlAttribute a = getAttribute(name, namespace); return a == null ? null : a.getValue(); }
  /**
   * The namespace is ignored in this stub and the attribute is set under the plain name given,
   * whereas the platform's setAttribute with a namespace binds the attribute to that namespace.
   */
  public XmlAttribute setAttribute(String name, String namespace, String value) { return setAttribute(name, value); }
  public XmlAttribute setAttribute(String qname, String value) {
    XmlAttribute a = getAttribute(qname);
    if (value == null) { if (a != null) a.delete(); return null; }
    if (a != null) { a.setValue(value); return a; }
    return putAttribute(XmlParsing.parseAttribute(qname + "=" + XmlParsing.quoteAttribute(value)), null, false);
  }

  /**
   * Puts the attribute before or after the anchor attribute, or after the last attribute, with a space before it;
   * the space goes in first, so that the file written between the two is still well-formed.
   */
  private XmlAttribute putAttribute(XmlAttributeImpl a, PsiElement anchor, boolean after) {
    int i = 1;
    for (int k = 0; k < kids.size(); k++) if (kids.get(k) instanceof XmlAttribute) i = k;
    if (anchor != null) i = kids.indexOf(anchor) - (after ? 0 : 1);
    if (anchor != null && !after) { insert(i + 1, new PsiWhiteSpaceImpl(" ")); insert(i + 1, a); return a; }
    insert(i + 1, new PsiWhiteSpaceImpl(" "));
    insert(i + 2, a);
    return a;
  }

  public XmlTag[] getSubTags() {
    List<XmlTag> r = new ArrayList<>();
    for (PsiElementBase k : content()) if (k instanceof XmlTag) r.add((XmlTag) k);
    return r.toArray(XmlTag.EMPTY);
  }
  public XmlTag[] findSubTags(String qname) {
    List<XmlTag> r = new ArrayList<>();
    for (XmlTag t : getSubTags()) if (t.getName().equals(qname)) r.add(t);
    return r.toArray(XmlTag.EMPTY);
  }
  public XmlTag[] findSubTags(String localName, String namespace) {
    List<XmlTag> r = new ArrayList<>();
    for (XmlTag t : getSubTags())
      if (t.getLocalName().equals(localName) && (namespace == null || namespace.equals(t.getNamespace()))) r.add(t);
    return r.toArray(XmlTag.EMPTY);
  }
  public XmlTag findFirstSubTag(String qname) { XmlTag[] t = findSubTags(qname); return t.length == 0 ? null : t[0]; }
  public String getSubTagText(String qname) { XmlTag t = findFirstSubTag(qname); return t == null ? null : t.getValue().getText(); }
  public XmlTag getParentTag() { return parent instanceof XmlTag ? (XmlTag) parent : null; }
  public boolean isEmpty() { return token(XmlTokenType.XML_EMPTY_ELEMENT_END) >= 0; }
  /** Turns {@code <a></a>}, with nothing but white space between, into {@code <a/>}. */
  public void collapseIfEmpty() {
    int tagEnd = token(XmlTokenType.XML_TAG_END), endTagStart = token(XmlTokenType.XML_END_TAG_START);
    if (tagEnd < 0 || endTagStart < 0 || token(XmlTokenType.XML_EMPTY_ELEMENT_END) >= 0) return;
    for (PsiElementBase k : content()) if (!(k instanceof PsiWhiteSpace)) return;
    while (kids.size() > tagEnd) { PsiElementBase k = kids.remove(kids.size() - 1); k.parent = null; k.invalidate(); }
    kids.add(leaf(new XmlTokenImpl(XmlTokenType.XML_EMPTY_ELEMENT_END, "/>")));
    changed();
  }

  public XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep) {
    // The namespace and enforceNamespacesDeep are ignored in this stub, so the new tag gets no
    // namespace of its own, whereas the platform's createChildTag puts the tag in the given
    // namespace.
    return XmlParsing.parseTag(bodyText == null ? "<" + localName + "/>" : "<" + localName + ">" + bodyText + "</" + localName + ">", getManager());
  }

  /** Turns {@code <a/>} or {@code <a />}, or a start tag {@code <a} that its text left unterminated, into {@code <a></a>} so that content can go in. */
  private void open() {
    int e = token(XmlTokenType.XML_EMPTY_ELEMENT_END);
    if (e < 0 && token(XmlTokenType.XML_TAG_END) >= 0) return;
    if (e < 0) kids.add(leaf(new XmlTokenImpl(XmlTokenType.XML_TAG_END, ">")));
    else {
      if (kids.get(e - 1) instanceof PsiWhiteSpace) { PsiElementBase w = kids.remove(--e); w.parent = null; w.invalidate(); }
      kids.get(e).parent = null;
      kids.set(e, leaf(new XmlTokenImpl(XmlTokenType.XML_TAG_END, ">")));
    }
    kids.add(leaf(new XmlTokenImpl(XmlTokenType.XML_END_TAG_START, "</")));
    kids.add(leaf(new XmlTokenImpl(XmlTokenType.XML_NAME, getName())));
    kids.add(leaf(new XmlTokenImpl(XmlTokenType.XML_TAG_END, ">")));
    changed();
  }
  private PsiElementBase leaf(PsiElementBase e) { e.parent = this; return e; }

  /** The indentation of this tag, as written before it on its line. */
  private String indent() {
    PsiElement w = getPrevSibling();
    String t = w instanceof PsiWhiteSpace ? w.getText() : "";
    return t.substring(t.lastIndexOf('\n') + 1);
  }
  private String childIndent() {
    for (XmlTag t : getSubTags()) if (t.getPrevSibling() instanceof PsiWhiteSpace && t.getPrevSibling().textContains('\n')) return ((XmlTagImpl) t).indent();
    return indent() + "  ";
  }

  private XmlTag put(XmlTag tag, int index, boolean spaceBefore) {
    XmlTagImpl t = (XmlTagImpl) tag.copy();
    String ci = childIndent();
    insert(index, t);
    if (spaceBefore) insert(index, new PsiWhiteSpaceImpl("\n" + ci));
    else insert(index + 1, new PsiWhiteSpaceImpl("\n" + ci));
    if (kids.get(contentEnd() - 1) == t) insert(contentEnd(), new PsiWhiteSpaceImpl("\n" + indent()));
    return t;
  }

  public XmlTag addSubTag(XmlTag subTag, boolean first) {
    open();
    if (first) return put(subTag, headEnd() + 1, true);
    int e = contentEnd();
    if (e > headEnd() + 1 && kids.get(e - 1) instanceof PsiWhiteSpace) e--;
    return put(subTag, e, true);
  }
  public PsiElement add(PsiElement element) {
    if (element instanceof XmlTag) return addSubTag((XmlTag) element, false);
    if (element instanceof XmlAttribute) return putAttribute((XmlAttributeImpl) element.copy(), null, false);
    open();
    return addBefore(element, kids.get(contentEnd()));
  }
  public PsiElement addBefore(PsiElement element, PsiElement anchor) {
    if (element instanceof XmlAttribute) return putAttribute((XmlAttributeImpl) element.copy(), anchor, false);
    if (!(element instanceof XmlTag) || anchor == null) return super.addBefore(element, anchor == null ? kids.get(contentEnd()) : anchor);
    return put((XmlTag) element, kids.indexOf(anchor), false);
  }
  public PsiElement addAfter(PsiElement element, PsiElement anchor) {
    if (element instanceof XmlAttribute) return putAttribute((XmlAttributeImpl) element.copy(), anchor, true);
    if (!(element instanceof XmlTag) || anchor == null) return super.addAfter(element, anchor);
    return put((XmlTag) element, kids.indexOf(anchor) + 1, true);
  }
  public void delete() {
    if (getPrevSibling() instanceof PsiWhiteSpace && parent instanceof XmlTag) ((PsiElementBase) getPrevSibling()).delete();
    super.delete();
  }
  public PsiElement copy() { return XmlParsing.parseTag(getText(), getManager()); }

  public XmlTagValue getValue() {
    return new XmlTagValue() {
      public XmlTagChild[] getChildren() {
        List<XmlTagChild> r = new ArrayList<>();
        for (PsiElementBase k : content()) if (k instanceof XmlTagChild) r.add((XmlTagChild) k);
        return r.toArray(new XmlTagChild[0]);
      }
      public XmlText[] getTextElements() {
        List<XmlText> r = new ArrayList<>();
        for (PsiElementBase k : content()) if (k instanceof XmlText) r.add((XmlText) k);
        return r.toArray(new XmlText[0]);
      }
      public String getText() {
        StringBuilder b = new StringBuilder();
        for (PsiElementBase k : content()) b.append(k.getText());
        return b.toString();
      }
      public TextRange getTextRange() {
        int s = getStartOffset();
        for (int i = 0; i <= headEnd() && i < kids.size(); i++) s += kids.get(i).getTextLength();
        return new TextRange(s, s + getText().length());
      }
      public String getTrimmedText() {
        StringBuilder b = new StringBuilder();
        for (XmlText t : getTextElements()) b.append(t.getValue());
        return b.toString().trim();
      }
      public void setText(String value) { setEscapedText(value == null ? "" : XmlParsing.escapeText(value)); }
      public void setEscapedText(String value) {
        open();
        for (PsiElementBase k : new ArrayList<>(content())) { kids.remove(k); k.parent = null; k.invalidate(); }
        if (!value.isEmpty()) insert(headEnd() + 1, new XmlTextImpl(value));
        else changed();
      }
      public boolean hasCDATA() { return getText().contains("<![CDATA["); }
    };
  }

  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlTag(this); else visitor.visitElement(this);
  }
  public String toString() { return "XmlTag:" + getName(); }
}
