/*
 * Backs an arrow's visibility with its visible attribute: the arrow counts as visible when the
 * attribute is absent or true, and writes go through the DOM utility.
 */
package com.elnovio.studio.workflow.model.impl;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.xml.ArrowUI;

public abstract class ArrowUINodeImpl implements ArrowUI {

  public boolean isVisible() {
    return StudioDomUtil.get(getVisible()) == null || StudioDomUtil.get(getVisible());
  }

  public void setVisible(boolean visible) {
    StudioDomUtil.set(getModule().getProject(), getVisible(), visible);
  }
}
