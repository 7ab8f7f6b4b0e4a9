package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Start;

public abstract class StartNodeImpl extends DomTagValueBase implements Start {

  /**
   * Gives the parent element name plus ".<Start>". It is null when there is no parent.
   */
  public String getResourceId() {
    return getParent() == null ? null : getParent().getXmlElementName() + ".<Start>";
  }
}
