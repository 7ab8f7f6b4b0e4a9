/*
 * Tree node for an Outcome: it shows the outcome icon, is never treated as a folder, and opens in
 * a generic WorkflowStepMainView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.Outcome;
import com.elnovio.studio.workflow.view.iviews.WorkflowStepMainView;

import javax.swing.Icon;

public class WorkflowOutcomeResourceTree extends WorkflowStepResourceTree {
  public WorkflowOutcomeResourceTree( WorkflowProcessController controller, Outcome step ) {
    super( controller, step );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW_OUTCOME;
  }

  @Override
  public boolean isFolder() {
    // Returns false whatever WorkflowStepResourceTree would report.
    return false;
  }

  @Override
  public IView createView( Object uid ) {
    // The anonymous view reuses the outcome icon so that it matches the node.
    return new WorkflowStepMainView(getController().getStudioEditor(), getController(), getStep(), this) {
      @Override
      public Icon getIcon( int iTypeFlags ) {
        return WorkflowIcons.WORKFLOW_OUTCOME;
      }
    };
  }
}
