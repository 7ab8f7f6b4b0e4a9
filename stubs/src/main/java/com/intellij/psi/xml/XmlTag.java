// Stand-in for the IDE platform's XML PSI (not the real platform).
package com.intellij.psi.xml;

import com.intellij.psi.PsiNamedElement;
import com.intellij.util.IncorrectOperationException;
import java.util.*;

/**
 * Declares only part of the platform's XmlTag, which also offers element and namespace descriptors
 * through getDescriptor and getNSDescriptor.
 */
public interface XmlTag extends XmlElement, PsiNamedElement, XmlTagChild {
  XmlTag[] EMPTY = new XmlTag[0];
  String getName();
  String getNamespace();
  String getLocalName();
  String getNamespacePrefix();
  String getNamespaceByPrefix(String prefix);
  String getPrefixByNamespace(String namespace);
  Map<String, String> getLocalNamespaceDeclarations();
  XmlAttribute[] getAttributes();
  XmlAttribute getAttribute(String name, String namespace);
  XmlAttribute getAttribute(String qname);
  String getAttributeValue(String name, String namespace);
  String getAttributeValue(String qname);
  boolean hasNamespaceDeclarations();
  XmlAttribute setAttribute(String name, String namespace, String value) throws IncorrectOperationException;
  XmlAttribute setAttribute(String qname, String value) throws IncorrectOperationException;
  XmlTag createChildTag(String localName, String namespace, String bodyText, boolean enforceNamespacesDeep);
  XmlTag addSubTag(XmlTag subTag, boolean first);
  XmlTag[] getSubTags();
  XmlTag[] findSubTags(String qname);
  XmlTag[] findSubTags(String localName, String namespace);
  XmlTag findFirstSubTag(String qname);
  XmlTagValue getValue();
  String getSubTagText(String qname);
  boolean isEmpty();
  void collapseIfEmpty();
  XmlTag getParentTag();
}
