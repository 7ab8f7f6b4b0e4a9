/*
 * Base for leaf nodes representing a workflow branch. It holds the process controller and the
 * BranchNode, which also serves as the node's workflow resource. Subclasses provide the icon and
 * the view.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.shell.workflow.StepUtil;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;

public abstract class WorkflowBranchResourceTree extends AbstractWorkflowResourceTree {

  private WorkflowProcessController _controller;
  private BranchNode _branch;


  protected WorkflowBranchResourceTree(WorkflowProcessController controller, BranchNode branch) {
    _controller = controller;
    _branch = branch;
  }


  public String getDisplayName() {
    // When the branch id equals its next step, the branch is named after that step. For example,
    // id "review" with next step "review" shows the display name StepUtil resolves for "review",
    // while any other id is shown as is.
    if(_branch.getId().equals(_branch.getNextStep())) {
      return StepUtil.getDisplayName(_controller, _branch.getNextStep());
    }
    else {
      return _branch.getId();
    }
  }

  public String getPathName() {
    return getDisplayName();
  }


  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // Branches never have child nodes.
    return new AbstractWorkflowResourceTree[0];
  }


  public boolean canCreateView() {
    return true;
  }

  public WorkflowProcessController getController() {
    return _controller;
  }

  public BranchNode getBranch() {
    return _branch;
  }

  public WorkflowResource getWorkflowResource(){
    return _branch;
  }
}
