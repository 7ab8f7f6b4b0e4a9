/*
 * Step node reporting OUTCOME, a type for which stepTypeSupportsBranchType allows no branches.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.workflow.model.xml.Outcome;

public abstract class OutcomeStepNodeImpl extends StepNodeImpl  implements Outcome {

  public StepType getType() {
    return StepType.OUTCOME;
  }

}
