// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.util.xml.JavaMethod;
import com.intellij.util.xml.reflect.DomAttributeChildDescription;
import com.intellij.util.xml.reflect.DomCollectionChildDescription;
import com.intellij.util.xml.reflect.DomFixedChildDescription;
import java.lang.reflect.Method;
import java.lang.reflect.Type;

public class DomChildDescriptionImpl implements DomAttributeChildDescription, DomFixedChildDescription, DomCollectionChildDescription {
  private final String name;
  private final Method getter;
  public DomChildDescriptionImpl(String name, Method getter) { this.name = name; this.getter = getter; }
  public String getName() { return name; }
  public String getXmlElementName() { return name; }
  public JavaMethod getGetterMethod() { return getter == null ? null : new JavaMethod(getter); }
  public Type getType() { return getter == null ? null : getter.getGenericReturnType(); }
}
