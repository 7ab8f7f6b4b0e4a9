// Stand-in for the IDE platform's XML file PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.lang.Language;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.XmlElementVisitor;
import com.intellij.psi.impl.source.PsiFileImpl;
import com.intellij.psi.search.PsiElementProcessor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public class XmlFileImpl extends PsiFileImpl implements XmlFile {
  /**
   * The element type is ignored in this stub, whereas the platform's XmlFileImpl uses it as the
   * file's element type.
   */
  public XmlFileImpl(FileViewProvider viewProvider, IElementType elementType) {
    super(viewProvider);
    XmlDocumentImpl d = XmlParsing.parseDocument(viewProvider.getContents());
    d.parent = this;
    kids.add(d);
  }
  /** Takes new text, as from the file's document, without writing it back. */
  public void reparse(CharSequence text) {
    rebuild(() -> {
      XmlDocumentImpl d = XmlParsing.parseDocument(text);
      d.parent = this;
      kids.add(d);
    });
  }
  public XmlDocument getDocument() { return (XmlDocument) kids.get(0); }
  public XmlTag getRootTag() { return getDocument().getRootTag(); }
  public Language getLanguage() { return XMLLanguage.INSTANCE; }
  public boolean processElements(PsiElementProcessor processor, PsiElement place) { return processor.execute(getDocument()); }
  public void accept(PsiElementVisitor visitor) {
    if (visitor instanceof XmlElementVisitor) ((XmlElementVisitor) visitor).visitXmlFile(this); else visitor.visitFile(this);
  }
  public String toString() { return "XmlFile:" + getName(); }
}
