/*
 * Abstract leaf node for a Branch of the workflow: it has no children, allows views, and labels
 * itself by the branch id or by the step it leads to, while subclasses supply the icon and the
 * view.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.workflow.StepUtil;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.WorkflowResource;

public abstract class WorkflowBranchResourceTree extends AbstractWorkflowResourceTree
{
  private WorkflowProcessController _controller;
  private Branch _branch;

  protected WorkflowBranchResourceTree( WorkflowProcessController controller, Branch branch ) {
    _controller = controller;
    _branch = branch;
  }

  @Override
  public String getDisplayName() {
    // When the branch id equals its next step, the step's display name is shown instead: id Review
    // with next step Review shows the name StepUtil gives for Review, while id toReview shows
    // toReview.
    if( _branch.getId().equals( _branch.getNextStep() ) ) {
      return StepUtil.getDisplayName( _controller, _branch.getNextStep() );
    }

    return _branch.getId();
  }

  public String getPathName() {
    return getDisplayName();
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    return new AbstractWorkflowResourceTree[0];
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

  public Branch getBranch()
  {
    return _branch;
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    return _branch;
  }
}
