/*
 * Common base for workflow step nodes in the tree. It keeps the process controller and the step,
 * labels itself through StepUtil and exposes the step as its workflow resource. Each of the step's
 * branches becomes a child: one go, trigger or timeout node per branch.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.TimeoutNode;
import com.elnovio.pl.system.workflow.config.TriggerNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

import java.util.List;

import org.apache.commons.lang.ClassUtils;

/**
 * Base resource tree for a workflow step.
 */
public abstract class WorkflowStepResourceTree
    extends AbstractWorkflowResourceTree
{
  private WorkflowProcessController _controller;
  private StepNode _step;

  /**
   * @param controller The process controller for which to create a resource tree.
   * @param step The step for which to create the resource tree.
   */
  protected WorkflowStepResourceTree( WorkflowProcessController controller, StepNode step )
  {
    _controller = controller;
    _step = step;
  }

  public String getDisplayName()
  {
    return StepUtil.getDisplayName( _step );
  }

  public String getPathName()
  {
    return getDisplayName();
  }

  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    // The raw list is cast element by element to BranchNode, so a non-branch element throws
    // ClassCastException.
    List branches = _step.getAllBranches();
    // There is one slot per branch, in getAllBranches order. A step with no branches yields an
    // empty array but is still marked as a folder.
    AbstractWorkflowResourceTree[] children = new AbstractWorkflowResourceTree[branches.size()];
    for( int i = 0; i < branches.size(); i++ )
    {
      BranchNode branch = (BranchNode)branches.get( i );
      // Only these three branch kinds are mapped, and the first match wins. Any other class
      // throws, so no partial child array is ever returned.
      if( branch instanceof GoNode )
      {
        children[i] = new WorkflowGoResourceTree( _controller, (GoNode)branch );
      }
      else if( branch instanceof TriggerNode )
      {
        children[i] = new WorkflowTriggerResourceTree( _controller, (TriggerNode)branch );
      }
      else if( branch instanceof TimeoutNode )
      {
        children[i] = new WorkflowTimeoutResourceTree( _controller, (TimeoutNode)branch );
      }
      else
      {
        throw new RuntimeException( "Unknown branch class " + ClassUtils.getShortClassName( branch.getClass() ) );
      }
    }
    return children;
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

  public WorkflowProcessController getController()
  {
    return _controller;
  }

  public StepNode getStep()
  {
    return _step;
  }

  public WorkflowResource getWorkflowResource()
  {
    return _step;
  }
}
