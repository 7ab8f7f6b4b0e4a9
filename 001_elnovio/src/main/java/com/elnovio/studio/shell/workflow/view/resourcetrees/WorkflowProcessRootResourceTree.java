/*
 * Builds the tree node for a workflow process whose children are the process's parts in a fixed
 * order: context, start, one node per step, then finish. Every child shares the same process
 * controller. The display name and resource are read from that controller on each call, so they
 * follow whatever process it currently holds.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.ActivityStepNode;
import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.MessageStepNode;
import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowProcessView;
import com.elnovio.studio.util.StudioUtilities;

import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;

import org.apache.commons.lang.ClassUtils;

/**
 * Resource tree for a workflow process.
 */
public class WorkflowProcessRootResourceTree
    extends AbstractWorkflowResourceTree
{
  private WorkflowProcessController _controller;

  /**
   * @param controller The process controller for which to create a resource tree.
   */
  public WorkflowProcessRootResourceTree( WorkflowProcessController controller )
  {
    _controller = controller;
  }

  public String getDisplayName()
  {
    return _controller.getWorkflowProcess().getResourceId();
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  public Icon getIcon( int iTypeFlags )
  {
    return StudioUtilities.loadIcon( "com/elnovio/studio/resources/images/workflow.png" );
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    WorkflowNode process = _controller.getWorkflowProcess();
    List<AbstractWorkflowResourceTree> children = new ArrayList<AbstractWorkflowResourceTree>();

    children.add( new WorkflowContextResourceTree( _controller ) );
    children.add( new WorkflowStartResourceTree( _controller ) );

    // Steps keep the order that getAllSteps returns. For example, steps [an AutoStepNode, an
    // OutcomeNode] give five children: context, start, auto step, outcome, finish.
    for( StepNode step : process.getAllSteps() )
    {
      // The checks run in order and the first instanceof match wins. A step that is an instance of
      // more than one listed class therefore gets the earlier tree type. A step matching none
      // throws, so no children are built at all.
      if( step instanceof OutcomeNode )
      {
        children.add( new WorkflowOutcomeResourceTree( _controller, (OutcomeNode)step ) );
      }
      else if( step instanceof ActivityStepNode )
      {
        children.add( new WorkflowActivityStepResourceTree( _controller, (ActivityStepNode)step ) );
      }
      else if( step instanceof MessageStepNode )
      {
        children.add( new WorkflowMessageStepResourceTree( _controller, (MessageStepNode)step ) );
      }
      else if( step instanceof AutoStepNode )
      {
        children.add( new WorkflowAutoStepResourceTree( _controller, (AutoStepNode)step ) );
      }
      else if( step instanceof ManualStepNode )
      {
        children.add( new WorkflowManualStepResourceTree( _controller, (ManualStepNode)step ) );
      }
      else
      {
        throw new RuntimeException( "Unknown workflow step class " + ClassUtils.getShortClassName( step.getClass() ) );
      }
    }

    children.add( new WorkflowFinishResourceTree( _controller ) );

    return children.toArray( new AbstractWorkflowResourceTree[children.size()] );
  }

  @Override
  public boolean isFolder()
  {
    return true;
  }

  public boolean canCreateView()
  {
    return true;
  }

  public IView createView( Object uid )
  {
    return new WorkflowProcessView( _controller, this );
  }

  public WorkflowResource getWorkflowResource()
  {
    return _controller.getWorkflowProcess();
  }
}
