/*
 * Tree node for an automatic step, drawn with an arrow icon. It opens the general step editor,
 * WorkflowStepMainView, on the step.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.AutoStepNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowAutoStepResourceTree extends WorkflowStepResourceTree {


  public WorkflowAutoStepResourceTree(WorkflowProcessController controller, AutoStepNode step){
    super(controller, step);
  }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_arrow.gif");
  }

  public IView createView(Object unknownArg) {
    // The anonymous view subclass overrides the icon so the editor shows the same arrow icon as
    // the tree node.
    return new WorkflowStepMainView(getController(), (AutoStepNode) getStep(), this) {
      public Icon getIcon(int iTypeFlags) {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_arrow.gif");
      }
    };
  }


}
