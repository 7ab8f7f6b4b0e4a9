/*
 * Tree node for a timeout branch: it shows a clock icon and opens a WorkflowTimeoutView for the
 * branch kept by the base class.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.view.iviews.WorkflowTimeoutView;

import javax.swing.Icon;

public class WorkflowTimeoutResourceTree extends WorkflowBranchResourceTree
{

  public WorkflowTimeoutResourceTree( WorkflowProcessController controller, Timeout timeout )
  {
    super( controller, timeout );
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOWICON_PATH_CLOCK;
  }

  @Override
  public IView createView( Object uid )
  {
    // The cast holds because the constructor only accepts a Timeout; the view gets the
    // controller's studio editor, the controller and the timeout.
    return new WorkflowTimeoutView( getController().getStudioEditor(), getController(), (Timeout)getBranch() );
  }

}
