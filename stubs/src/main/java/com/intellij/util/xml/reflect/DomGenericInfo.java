// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.reflect;

public interface DomGenericInfo {
  DomAttributeChildDescription getAttributeChildDescription(String attributeName);
  DomFixedChildDescription getFixedChildDescription(String tagName);
  DomCollectionChildDescription getCollectionChildDescription(String tagName);
}
