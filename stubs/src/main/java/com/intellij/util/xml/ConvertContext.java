// Stand-in for the IDE platform's DOM API (not the real platform).
package com.intellij.util.xml;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.xml.XmlElement;
import com.intellij.psi.xml.XmlFile;
import com.intellij.psi.xml.XmlTag;

public abstract class ConvertContext {
  public abstract DomElement getInvocationElement();
  public XmlTag getTag() { return getInvocationElement().getXmlTag(); }
  public XmlElement getXmlElement() { return getInvocationElement().getXmlElement(); }
  public XmlFile getFile() { DomFileElement<?> r = getInvocationElement().getRoot(); return r == null ? null : r.getFile(); }
  public Module getModule() { return getInvocationElement().getModule(); }
  public Project getProject() { return getInvocationElement().getManager().getProject(); }
}
