/*
 * Timeout branch node that fixes its type to TIMEOUT and adds accessors for the delta and absolute
 * time attributes. These are read with StudioDomUtil and written through the module's project,
 * like the base branch attributes.
 */
package com.elnovio.studio.workflow.model.impl.branch;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.xml.Timeout;

public abstract class TimeoutBranchNodeImpl extends BranchNodeImpl  implements Timeout {

  public final BranchType getType() {
    return BranchType.TIMEOUT;
  }

  public String getTimeDelta() {
    return StudioDomUtil.get(getTimeDeltaAttr());
  }

  public String getTimeAbsolute() {
    return StudioDomUtil.get(getTimeAbsoluteAttr());
  }

  public void setTimeAbsolute(final String time) {
    StudioDomUtil.set(getModule().getProject(), getTimeAbsoluteAttr(), time);
  }

  public void setTimeDelta(final String delta) {
    StudioDomUtil.set(getModule().getProject(), getTimeDeltaAttr(), delta);
  }

}
