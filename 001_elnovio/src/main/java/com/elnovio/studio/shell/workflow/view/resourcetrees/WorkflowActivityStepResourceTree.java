/*
 * Tree node for an activity step that shows a person icon and opens a WorkflowActivityStepView.
 * The view receives the controller, the step and this node.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowActivityStepView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowActivityStepResourceTree extends WorkflowStepResourceTree {

  public WorkflowActivityStepResourceTree(WorkflowProcessController controller, ActivityStepNode step){
    super(controller, step);
  }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_person.gif");
    }

  public IView createView(Object unknownArg) {
    // The cast relies on the constructor having received an ActivityStepNode.
    return new WorkflowActivityStepView(getController(), (ActivityStepNode) getStep(), this);
  }
}
