/*
 * Branch node for a Go, shown with the path-arrow icon and opened as a WorkflowGoView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Go;
import com.elnovio.studio.workflow.view.iviews.WorkflowGoView;

import javax.swing.Icon;

public class WorkflowGoResourceTree extends WorkflowBranchResourceTree {
  public WorkflowGoResourceTree(WorkflowProcessController controller, Go branch) {
    super( controller, branch );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_PATH_ARROW;
  }

  @Override
  public IView createView( Object uid ) {
    // The cast always holds: the constructor accepts only a Go, which WorkflowBranchResourceTree
    // stores and getBranch returns.
    return new WorkflowGoView(getController().getStudioEditor(), getController(), (Go) getBranch());
  }
}
