/*
 * Tree node for an AutoStep, shown with the arrow icon and opened in a generic
 * WorkflowStepMainView.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.xml.AutoStep;
import com.elnovio.studio.workflow.view.iviews.WorkflowStepMainView;

import javax.swing.Icon;

public class WorkflowAutoStepResourceTree extends WorkflowStepResourceTree {
  public WorkflowAutoStepResourceTree( WorkflowProcessController controller, AutoStep step ) {
    super( controller, step );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOWICON_ARROW;
  }

  @Override
  public IView createView( Object uid ) {
    // An anonymous WorkflowStepMainView overrides getIcon so the opened view shows the same arrow
    // icon as the node; changing one icon without the other makes them differ.
    return new WorkflowStepMainView(getController().getStudioEditor(), getController(), getStep(), this) {
      @Override
      public Icon getIcon( int iTypeFlags ) {
        return WorkflowIcons.WORKFLOWICON_ARROW;
      }
    };
  }
}
