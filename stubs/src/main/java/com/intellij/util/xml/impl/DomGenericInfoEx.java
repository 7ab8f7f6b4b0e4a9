// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.util.xml.reflect.DomCollectionChildDescription;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.lang.reflect.Type;

public class DomGenericInfoEx implements DomGenericInfo {
  public DomCollectionChildDescription getCollectionChildDescription(String tagName) {
    return new DomCollectionChildDescription() {
      public String getXmlElementName() { return tagName; }
      public Type getType() { return null; }
    };
  }
}
