/*
 * Step node reporting MANUAL, which allows every branch type except GO.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.workflow.model.xml.ManualStep;

public abstract class ManualStepNodeImpl extends StepNodeImpl  implements ManualStep {

  public StepType getType() {
    return StepType.MANUAL;
  }

}
