/*
 * Shared base for text-valued tags: reading the text returns the tag value, and writing goes
 * through the DOM utility with the module's project.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.DomTagValue;

public abstract class DomTagValueBase implements DomTagValue {
  public String getText() {
    return getValue();
  }

  public void setText(String strValue) {
    StudioDomUtil.setText(getModule().getProject(), this, strValue);
  }
}
