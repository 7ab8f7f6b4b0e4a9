// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.reflect;

import com.intellij.util.xml.JavaMethod;

public interface DomAttributeChildDescription<T> extends AbstractDomChildrenDescription {
  String getName();
  String getXmlElementName();
  JavaMethod getGetterMethod();
}
