// Stand-in for the application platform's workflow element base: the workflow nodes the studio shows as resources (not the real platform).
package com.elnovio.pl.system.workflow.config;

import com.elnovio.studio.workflow.model.WorkflowResource;
import com.intellij.openapi.module.Module;
import com.intellij.psi.search.GlobalSearchScope;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlTag;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomElementVisitor;
import com.intellij.util.xml.DomFileElement;
import com.intellij.util.xml.DomManager;
import com.intellij.util.xml.reflect.AbstractDomChildrenDescription;
import com.intellij.util.xml.reflect.DomGenericInfo;
import gw.xml.parser2.PLXMLNode;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

/**
 * A workflow node read from a workflow file, not from an editor document: the document-model
 * members have no document behind them.
 */
public abstract class WorkflowResourceNode extends PLXMLNode implements WorkflowResource {
  /** The parent's id and this element's name, e.g. "Sample.1.Start". */
  public String getResourceId() {
    WorkflowResourceNode parent = getParent();
    return parent == null ? getElementName() : parent.getResourceId() + "." + getElementName();
  }

  /** The parent, which for a workflow element is the workflow or a step. */
  public WorkflowResourceNode getParent() { return (WorkflowResourceNode) super.getParent(); }

  public XmlTag getXmlTag() { return null; }
  public XmlElement getXmlElement() { return null; }
  public <T extends DomElement> DomFileElement<T> getRoot() { return null; }
  public XmlTag ensureTagExists() { return null; }
  public XmlElement ensureXmlElementExists() { return null; }
  public void undefine() { }
  public boolean isValid() { return true; }
  public boolean exists() { return true; }
  public String getXmlElementName() { return getElementName(); }
  public String getXmlElementNamespace() { return null; }
  public DomGenericInfo getGenericInfo() { return null; }
  public void accept(DomElementVisitor visitor) { }
  public void acceptChildren(DomElementVisitor visitor) { }
  public DomManager getManager() { return null; }
  public Module getModule() { return null; }
  public void copyFrom(DomElement other) { }
  public <T extends DomElement> T createMutableCopy() { return null; }
  public <T extends DomElement> T createStableCopy() { return null; }
  public <T extends Annotation> T getAnnotation(Class<T> annotationClass) { return getClass().getAnnotation(annotationClass); }
  public AbstractDomChildrenDescription getChildDescription() { return null; }
  public <T extends DomElement> T getParentOfType(Class<T> requiredClass, boolean strict) {
    for (DomElement e = strict ? getParent() : this; e != null; e = e.getParent()) {
      if (requiredClass.isInstance(e)) {
        return requiredClass.cast(e);
      }
    }
    return null;
  }
  public GlobalSearchScope getResolveScope() { return null; }
  public Type getDomElementType() { return getClass(); }
}
