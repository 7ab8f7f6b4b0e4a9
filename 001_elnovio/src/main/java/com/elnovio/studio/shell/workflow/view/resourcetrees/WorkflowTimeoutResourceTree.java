/*
 * Tree node for a timeout branch of a workflow step, shown with a clock icon and opening a timeout
 * view.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowTimeoutView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

/**
 * Resource tree for a workflow timeout definition.
 */
public class WorkflowTimeoutResourceTree
    extends WorkflowBranchResourceTree
{
  public WorkflowTimeoutResourceTree( WorkflowProcessController controller, TimeoutNode timeout )
  {
    super( controller, timeout );
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflowicon_path_clock.gif" );
  }

  public IView createView( Object uid )
  {
    // The cast to TimeoutNode rests on the constructor, which accepts only a TimeoutNode and hands
    // it to the branch base class.
    return new WorkflowTimeoutView( getController(), (TimeoutNode)getBranch(), this );
  }
}
