/*
 * Tree node for a message step with a message icon. It opens a WorkflowMessageStepView on the step
 * cast back to MessageStepNode, which depends on the constructor having received one.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMessageStepView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowMessageStepResourceTree extends WorkflowStepResourceTree {

  public WorkflowMessageStepResourceTree(WorkflowProcessController controller, MessageStepNode step){
    super(controller, step);
   }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_message.gif");
    }

  public IView createView(Object unknownArg) {
    return new WorkflowMessageStepView(getController(), (MessageStepNode) getStep(), this);
  }
}
