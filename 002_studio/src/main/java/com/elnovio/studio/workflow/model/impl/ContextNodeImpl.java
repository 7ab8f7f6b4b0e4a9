/*
 * Names a context element as its parent's tag name plus ".<Context>", or returns null when there
 * is no parent.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Context;

public abstract class ContextNodeImpl implements Context {

  public String getResourceId() {
    return getParent() == null ? null : getParent().getXmlElementName() + ".<Context>";
  }
}
