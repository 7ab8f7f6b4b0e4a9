/*
 * Tree node for the start of a workflow process. It has no children, shows a localized fixed label
 * and opens a start view bound to the shared process controller.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStartView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

/**
 * Resource tree for the start of a workflow process.
 */
public class WorkflowStartResourceTree
    extends AbstractWorkflowResourceTree
{
  private WorkflowProcessController _controller;

  /**
   * @param controller The process controller for which to create a resource tree.
   */
  public WorkflowStartResourceTree( WorkflowProcessController controller )
  {
    _controller = controller;
  }

  public String getDisplayName()
  {
    return StudioDisplayKeys.instance().resolve("WorkflowStartResourceTree._Start_" );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow_start.png" );
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    return new AbstractWorkflowResourceTree[0];
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView( Object uid )
  {
    return new WorkflowStartView( _controller, this );
  }

  public WorkflowResource getWorkflowResource()
  {
    // Looked up through the controller on each call, so it gives the start node of whichever
    // process the controller currently holds.
    return _controller.getWorkflowProcess().getStart();
  }
}
