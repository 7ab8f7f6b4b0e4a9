/*
 * Tree node for a MessageStep, shown with the message icon and opened as a
 * WorkflowMessageStepView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.MessageStep;
import com.elnovio.studio.workflow.view.iviews.WorkflowMessageStepView;

import javax.swing.Icon;

public class WorkflowMessageStepResourceTree extends WorkflowStepResourceTree {
  public WorkflowMessageStepResourceTree( WorkflowProcessController controller, MessageStep step ) {
    super( controller, step );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_MESSAGE;
  }

  @Override
  public IView createView( Object uid ) {
    // The cast relies on getStep returning the MessageStep that the constructor passed to the
    // superclass.
    return new WorkflowMessageStepView(getController().getStudioEditor(), getController(), (MessageStep) getStep(), this);
  }
}
