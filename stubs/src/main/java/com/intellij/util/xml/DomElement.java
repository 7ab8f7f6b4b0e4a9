// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.reflect.AbstractDomChildrenDescription;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public interface DomElement {
  XmlTag getXmlTag();
  XmlElement getXmlElement();
  DomElement getParent();
  <T extends DomElement> DomFileElement<T> getRoot();
  XmlTag ensureTagExists();
  XmlElement ensureXmlElementExists();
  void undefine();
  boolean isValid();
  boolean exists();
  String getXmlElementName();
  String getXmlElementNamespace();
  DomGenericInfo getGenericInfo();
  void accept(DomElementVisitor visitor);
  void acceptChildren(DomElementVisitor visitor);
  DomManager getManager();
  Module getModule();
  void copyFrom(DomElement other);
  <T extends DomElement> T createMutableCopy();
  <T extends DomElement> T createStableCopy();
  <T extends Annotation> T getAnnotation(Class<T> annotationClass);
  AbstractDomChildrenDescription getChildDescription();
  <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict);
  GlobalSearchScope getResolveScope();
  Type getDomElementType();
}
