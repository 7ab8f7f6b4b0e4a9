// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.reflect;

public interface DomFixedChildDescription extends AbstractDomChildrenDescription {
  String getXmlElementName();
}
