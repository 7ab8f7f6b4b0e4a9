/*
 * Step node reporting ACTIVITY, which stepTypeSupportsBranchType lets carry any branch type.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.workflow.model.xml.ActivityStep;

public abstract class ActivityStepNodeImpl extends StepNodeImpl  implements ActivityStep{

  public StepType getType() {
    return StepType.ACTIVITY;
  }

}
