/*
 * Step node reporting AUTO, so stepTypeSupportsBranchType allows it only GO branches.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.workflow.model.xml.AutoStep;

public abstract class AutoStepNodeImpl extends StepNodeImpl  implements AutoStep {

  public StepType getType() {
    return StepType.AUTO;
  }

}
