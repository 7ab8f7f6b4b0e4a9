/*
 * Finish element with tag-text accessors, identified by its parent's tag name plus ".<Finish>", or
 * by null when there is no parent.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.workflow.model.xml.Finish;

public abstract class FinishNodeImpl extends DomTagValueBase implements Finish {
  public String getResourceId() {
    return getParent() == null ? null : getParent().getXmlElementName() + ".<Finish>";
  }
}
