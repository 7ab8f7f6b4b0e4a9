/*
 * Tree node for a ManualStep, shown with the hourglass icon and opened in a generic
 * WorkflowStepMainView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.ManualStep;
import com.elnovio.studio.workflow.view.iviews.WorkflowStepMainView;

import javax.swing.Icon;

public class WorkflowManualStepResourceTree extends WorkflowStepResourceTree {
  public WorkflowManualStepResourceTree( WorkflowProcessController controller, ManualStep step ) {
    super( controller, step );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_HOURGLASS;
  }

  @Override
  public IView createView( Object uid ) {
    // The anonymous view overrides getIcon with the same hourglass icon so the view matches the
    // node; keep the two icons in step when changing either.
    return new WorkflowStepMainView(getController().getStudioEditor(), getController(), getStep(), this) {
      @Override
      public Icon getIcon( int iTypeFlags ) {
        return WorkflowIcons.WORKFLOWICON_HOURGLASS;
      }
    };
  }
}
