/*
 * Leaf node for the process finish: its label comes from WorkflowBundle, it shows the finish icon,
 * and it opens as a WorkflowFinishView that also receives this node.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.iviews.WorkflowFinishView;

import javax.swing.Icon;

public class WorkflowFinishResourceTree extends AbstractWorkflowResourceTree {
  private WorkflowProcessController _controller;

  public WorkflowFinishResourceTree(WorkflowProcessController controller) {
    _controller = controller;
  }

  @Override
  public String getDisplayName() {
    return WorkflowBundle.message("WorkflowFinishResourceTree._Finish_");
  }

  public String getPathName() {
    return getDisplayName();
  }

  @Override
  public Icon getIcon(int iTypeFlags) {
    return WorkflowIcons.WORKFLOW_FINISH;
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    return new AbstractWorkflowResourceTree[0];
  }

  @Override
  public boolean canCreateView() {
    // Enables createView, which overrides the base version that throws
    // UnsupportedOperationException.
    return true;
  }

  @Override
  public IView createView(Object uid) {
    return new WorkflowFinishView(_controller.getStudioEditor(), _controller, this);
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    // Resolved through the controller on each call instead of being stored, so it tracks the
    // controller's current process.
    return _controller.getWorkflowProcess().getFinish();
  }
}
