package com.elnovio.studio.shell.workflow;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.pl.system.workflow.config.StepLocalizationNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

/**
 * Static helpers that resolve a workflow step's display name. The private constructor blocks
 * instantiation.
 */
public class StepUtil {
  private StepUtil() {
  }

  /**
   * @param step the node to retrieve a display name for
   * @return the display name of the node. If a display name is not
   *         available, the ID of the node is returned.
   */
  public static String getDisplayName(StepNode step) {
    String displayName = null;
    if (ProjectProperties.getInstance() != null) {
      // Only look up the localized name if the project properties are
      // available, walking from the project locale up to its parents.
      for (GWLocale locale = ProjectProperties.getInstance().getLocale(); locale != null; locale = locale.getParent()) {
        // Walks from the project locale up through its parents. The first locale with a
        // localization node ends the search, and if that node's name is null the step id is used
        // instead.
        StepLocalizationNode stepLoc = step.getLocalization(locale.getCode());
        if (stepLoc != null) {
          displayName = stepLoc.getName();
          break;
        }
      }
    }
    if (displayName == null) {
      displayName = step.getId();
    }
    return displayName;
  }

  /**
   * Falls back to the raw stepId when the controller's workflow process has no step with that id.
   */
  public static String getDisplayName(WorkflowProcessController controller, String stepId) {
    String displayName;
    StepNode step = controller.getWorkflowProcess().getStep(stepId);
    if (step != null) {
      displayName = getDisplayName(step);
    } else {
      displayName = stepId;
    }
    return displayName;
  }
}
