// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;

public interface XmlAttribute extends XmlElement, PsiNamedElement {
  XmlAttribute[] EMPTY_ARRAY = new XmlAttribute[0];
  String getName();
  String getLocalName();
  String getNamespace();
  String getNamespacePrefix();
  XmlTag getParent();
  String getValue();
  String getDisplayValue();
  void setValue(String value) throws IncorrectOperationException;
  XmlAttributeValue getValueElement();
  TextRange getValueTextRange();
  boolean isNamespaceDeclaration();
}
