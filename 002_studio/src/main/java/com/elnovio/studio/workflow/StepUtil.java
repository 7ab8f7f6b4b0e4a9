/*
 * Turns workflow step ids into the text shown for a step, falling back to the raw id when the
 * process has no step with that id.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Step;

public class StepUtil {

  private StepUtil() {}

  public static String getDisplayName(Step step) {
    return StudioDomUtil.get(step.getId()).toString();
  }

  public static String getDisplayName(WorkflowProcessController controller, String stepId) {
    Step step = controller.getWorkflowProcess().getStep(stepId);
    if (step != null)
      return getDisplayName(step);
    else
      return stepId;
  }
}
