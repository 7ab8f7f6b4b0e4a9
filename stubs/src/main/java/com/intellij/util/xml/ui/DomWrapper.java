// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomElement;
import com.intellij.util.xml.DomUtil;
import java.lang.reflect.InvocationTargetException;

public abstract class DomWrapper<T> {
  public abstract DomElement getExistingDomElement();
  public abstract DomElement getWrappedElement();
  public abstract void setValue(T value) throws IllegalAccessException, InvocationTargetException;
  public abstract T getValue() throws IllegalAccessException, InvocationTargetException;
  public Project getProject() { return getExistingDomElement().getManager().getProject(); }
  public boolean isValid() { return getExistingDomElement() != null && getExistingDomElement().isValid(); }
  public XmlFile getFile() { return DomUtil.getFile(getExistingDomElement()); }
}
