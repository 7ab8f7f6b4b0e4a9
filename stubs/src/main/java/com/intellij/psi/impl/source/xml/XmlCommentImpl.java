// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.impl.source.xml;

import com.intellij.psi.PsiElementVisitor;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.xml.XmlComment;
import com.intellij.psi.xml.XmlElementType;

public class XmlCommentImpl extends XmlElementImpl implements XmlComment {
  public XmlCommentImpl(String text) { super(text); }
  public String getCommentText() { String t = getText(); return t.substring(4, Math.max(4, t.length() - 3)); }
  public IElementType getTokenType() { return XmlElementType.XML_COMMENT; }
  /**
   * Every visitor gets visitComment here; the platform sends an XmlElementVisitor to
   * visitXmlComment.
   */
  public void accept(PsiElementVisitor visitor) { visitor.visitComment(this); }
}
