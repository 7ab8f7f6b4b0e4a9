// Stand-in for the IDE platform's DOM forms (not the real platform).
package com.intellij.util.xml.ui;

import com.intellij.openapi.project.Project;
import com.intellij.util.xml.DomElement;

public abstract class BasicDomElementComponent<T extends DomElement> extends CompositeCommittable implements CommittablePanel {
  protected final T myDomElement;
  public BasicDomElementComponent(T domElement) { myDomElement = domElement; }
  public T getDomElement() { return myDomElement; }
  public Project getProject() { return myDomElement.getManager().getProject(); }
}
