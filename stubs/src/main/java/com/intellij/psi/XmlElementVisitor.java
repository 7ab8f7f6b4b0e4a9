// Stand-in for the IDE platform's PSI visitors (not the real platform).
package com.intellij.psi;

import com.intellij.psi.xml.XmlAttribute;
import com.intellij.psi.xml.XmlAttributeValue;
import com.intellij.psi.xml.XmlDocument;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.psi.xml.XmlText;
import com.intellij.psi.xml.XmlToken;

public abstract class XmlElementVisitor extends PsiElementVisitor {
  public void visitXmlElement(XmlElement element) { visitElement(element); }
  public void visitXmlFile(XmlFile file) { visitFile(file); }
  public void visitXmlDocument(XmlDocument document) { visitXmlElement(document); }
  public void visitXmlTag(XmlTag tag) { visitXmlElement(tag); }
  public void visitXmlAttribute(XmlAttribute attribute) { visitXmlElement(attribute); }
  public void visitXmlAttributeValue(XmlAttributeValue value) { visitXmlElement(value); }
  public void visitXmlText(XmlText text) { visitXmlElement(text); }
  public void visitXmlToken(XmlToken token) { visitXmlElement(token); }
}
