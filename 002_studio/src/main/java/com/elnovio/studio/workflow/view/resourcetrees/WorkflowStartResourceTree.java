/*
 * Tree node for the workflow's start resource: a leaf with a fixed localized label and the start
 * icon that opens a WorkflowStartView when asked. It keeps the controller given at construction
 * and reads the start resource from the controller's current process on each call instead of
 * holding it.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.iviews.WorkflowStartView;

import javax.swing.Icon;

public class WorkflowStartResourceTree extends AbstractWorkflowResourceTree
{
  private WorkflowProcessController _controller;

  public WorkflowStartResourceTree( WorkflowProcessController controller )
  {
    _controller = controller;
  }

  public String getDisplayName()
  {
    return WorkflowBundle.message( "WorkflowStartResourceTree._Start_" );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  @Override
  public Icon getIcon( int iTypeFlags )
  {
    return WorkflowIcons.WORKFLOW_START;
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    // The start node has no child trees, so an empty array is returned.
    return new AbstractWorkflowResourceTree[0];
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    // The uid is ignored, and null is passed as the view's first argument, where the branch trees
    // pass the controller's studio editor.
    return new WorkflowStartView( null, _controller, this );
  }

  public WorkflowResource getWorkflowResource()
  {
    // Fetched through the controller each time, so it follows whatever process the controller
    // holds at the moment of the call.
    return _controller.getWorkflowProcess().getStart();
  }
}
