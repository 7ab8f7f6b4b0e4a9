// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.GenericAttributeValue;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.util.xml.reflect.DomCollectionChildDescription;
import com.intellij.util.xml.reflect.DomFixedChildDescription;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.lang.reflect.Method;
import java.util.*;

/** What children a DOM interface declares: its attributes, fixed sub-tags and sub-tag lists, found from its getters. */
public class DomGenericInfoEx implements DomGenericInfo {
  private final DomInvocationHandler handler;
  DomGenericInfoEx(DomInvocationHandler handler) { this.handler = handler; }
  private DomChildDescriptionImpl find(String name, int kind) {
    for (Method m : handler.type.getMethods()) {
      if (m.getParameterCount() != 0 || !(m.getName().startsWith("get") || m.getName().startsWith("is"))) continue;
      Class<?> rt = m.getReturnType();
      int k = GenericAttributeValue.class.isAssignableFrom(rt) ? 0 : List.class.isAssignableFrom(rt) ? 2 : DomElement.class.isAssignableFrom(rt) ? 1 : -1;
      if (k != kind) continue;
      if (k == 0 ? handler.attributeName(m).equals(name) : handler.tagNames(m).contains(name)) return new DomChildDescriptionImpl(name, m);
    }
    return null;
  }
  public DomAttributeChildDescription getAttributeChildDescription(String attributeName) { return find(attributeName, 0); }
  public DomFixedChildDescription getFixedChildDescription(String tagName) { return find(tagName, 1); }
  public DomCollectionChildDescription getCollectionChildDescription(String tagName) { return find(tagName, 2); }
}
