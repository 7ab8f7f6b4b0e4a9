/*
 * Auto step subtype reporting MESSAGE, which like AUTO allows only GO branches.
 */
package com.elnovio.studio.workflow.model.impl.step;

import com.elnovio.studio.workflow.model.xml.MessageStep;

public abstract class MessageStepNodeImpl extends AutoStepNodeImpl  implements MessageStep {

  public StepType getType() {
    return StepType.MESSAGE;
  }

}
