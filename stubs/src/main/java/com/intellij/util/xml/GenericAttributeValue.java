// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.psi.xml.XmlAttribute;

public interface GenericAttributeValue<T> extends GenericDomValue<T> {
  XmlAttribute getXmlAttribute();
}
