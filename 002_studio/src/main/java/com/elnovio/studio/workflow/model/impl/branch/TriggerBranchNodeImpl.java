/*
 * Trigger branch node whose type is fixed to TRIGGER; all other behaviour is inherited.
 */
package com.elnovio.studio.workflow.model.impl.branch;

import com.elnovio.studio.workflow.model.xml.Trigger;

public abstract class TriggerBranchNodeImpl extends BranchNodeImpl  implements Trigger {

  public final BranchType getType() {
    return BranchType.TRIGGER;
  }

}
