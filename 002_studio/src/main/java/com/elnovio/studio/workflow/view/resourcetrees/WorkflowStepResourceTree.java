/*
 * Abstract tree node for a workflow step, shown as a folder whose children are the step's
 * branches. buildChildTrees maps each branch from Step.getAllBranches to a Go, Trigger or Timeout
 * subtree in the same order, and every child shares this node's controller. Subclasses supply the
 * icon and the view. The step and controller are fixed at construction and reach subclasses and
 * views through the getters.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.model.xml.Go;
import com.elnovio.studio.workflow.model.xml.Timeout;
import com.elnovio.studio.workflow.model.xml.Trigger;

import java.util.List;

import org.apache.commons.lang.ClassUtils;

public abstract class WorkflowStepResourceTree extends AbstractWorkflowResourceTree
{

  private WorkflowProcessController _controller;
  private Step _step;

  protected WorkflowStepResourceTree( WorkflowProcessController controller, Step step )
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

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees()
  {
    List<Branch> branches = _step.getAllBranches();
    // The array is sized to the branch list, so child i in the tree is branch i of getAllBranches.
    AbstractWorkflowResourceTree[] children = new AbstractWorkflowResourceTree[ branches.size() ];
    for( int i = 0; i < branches.size(); i++ )
    {
      Branch branch = branches.get( i );
      if( branch instanceof Go )
      {
        children[i] = new WorkflowGoResourceTree( _controller, (Go)branch );
      }
      else if( branch instanceof Trigger )
      {
        children[i] = new WorkflowTriggerResourceTree( _controller, (Trigger)branch );
      }
      else if( branch instanceof Timeout )
      {
        children[i] = new WorkflowTimeoutResourceTree( _controller, (Timeout)branch );
      }
      else
      {
        // Any other Branch subclass aborts the whole build, so a new branch type needs its own
        // case here; the message carries only the short class name.
        throw new RuntimeException( "Unknown branch class " + ClassUtils.getShortClassName( branch.getClass() ) );
      }
    }

    return children;
  }

  @Override
  public boolean isFolder()
  {
    // Reported as a folder even when the step has no branches and the child array is empty.
    return true;
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  public WorkflowProcessController getController()
  {
    return _controller;
  }

  public Step getStep()
  {
    return _step;
  }

  public WorkflowResource getWorkflowResource()
  {
    return _step;
  }

}
