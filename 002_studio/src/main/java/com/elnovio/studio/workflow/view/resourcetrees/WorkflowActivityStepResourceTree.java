/*
 * Tree node for an ActivityStep: it shows the person icon and opens a WorkflowActivityStepView
 * built from the controller, the step and this node.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.ActivityStep;
import com.elnovio.studio.workflow.view.iviews.WorkflowActivityStepView;

import javax.swing.Icon;

public class WorkflowActivityStepResourceTree extends WorkflowStepResourceTree {
  public WorkflowActivityStepResourceTree(WorkflowProcessController controller, ActivityStep step) {
    super(controller, step);
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOWICON_PERSON;
  }

  @Override
  public IView createView(Object uid) {
    // The constructor accepts only an ActivityStep and hands it to the superclass, so the cast
    // relies on getStep returning that same step.
    return new WorkflowActivityStepView(getController(), (ActivityStep) getStep(), this);
  }
}
