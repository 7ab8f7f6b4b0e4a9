// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml.impl;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomFileDescription;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.reflect.AbstractDomChildrenDescription;
import com.intellij.util.xml.reflect.DomGenericInfo;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

public class DomFileElementImpl<T extends DomElement> implements DomFileElement<T> {
  private final DomManagerImpl manager;
  private final XmlFile file;
  private final Class<T> rootClass;
  private final DomFileDescription<T> description;
  private DomInvocationHandler root;

  public DomFileElementImpl(DomManagerImpl manager, XmlFile file, Class<T> rootClass, DomFileDescription<T> description) {
    this.manager = manager; this.file = file; this.rootClass = rootClass; this.description = description;
  }
  public XmlFile getFile() { return file; }
  /**
   * Gives the file itself even for a copy, while the platform gives the original file that a copy
   * was made from.
   */
  public XmlFile getOriginalFile() { return file; }
  public XmlTag getRootTag() { return file.getRootTag(); }
  public T getRootElement() {
    XmlTag t = getRootTag();
    if (root == null || root.tag != t) {
      root = new DomInvocationHandler(manager, rootClass, rootClass, null, t == null ? "" : t.getName(), false, null);
      root.tag = t;
      root.file = this;
    }
    return rootClass.cast(root.proxy());
  }
  public Class<T> getRootElementClass() { return rootClass; }
  public DomFileDescription<T> getFileDescription() { return description; }
  public XmlTag getXmlTag() { return getRootTag(); }
  public XmlElement getXmlElement() { return file; }
  public DomElement getParent() { return null; }
  @SuppressWarnings("unchecked")
  public <R extends DomElement> DomFileElement<R> getRoot() { return (DomFileElement<R>) this; }
  public XmlTag ensureTagExists() { return getRootTag(); }
  public XmlElement ensureXmlElementExists() { return file; }
  public void undefine() { }
  public boolean isValid() { return file.isValid(); }
  public boolean exists() { return true; }
  public String getXmlElementName() { return ""; }
  public String getXmlElementNamespace() { return ""; }
  public DomGenericInfo getGenericInfo() { return manager.getGenericInfo(rootClass); }
  public Type getDomElementType() { return rootClass; }
  public void accept(DomElementVisitor visitor) { visitor.visitDomElement(this); }
  public void acceptChildren(DomElementVisitor visitor) { getRootElement().accept(visitor); }
  public DomManager getManager() { return manager; }
  public Module getModule() { return ModuleUtilCore.findModuleForPsiElement(file); }
  public void copyFrom(DomElement other) { }
  @SuppressWarnings("unchecked")
  public <R extends DomElement> R createMutableCopy() { return (R) this; }
  @SuppressWarnings("unchecked")
  public <R extends DomElement> R createStableCopy() { return (R) this; }
  public <A extends Annotation> A getAnnotation(Class<A> annotationClass) { return null; }
  public AbstractDomChildrenDescription getChildDescription() { return null; }
  public <R extends DomElement> R getParentOfType(Class<R> requiredClass, boolean strict) { return !strict && requiredClass.isInstance(this) ? requiredClass.cast(this) : null; }
  public GlobalSearchScope getResolveScope() { return file.getResolveScope(); }
  public String toString() { return "DomFileElement:" + file.getName(); }
}
