/*
 * Tree node for an outcome that uses an outcome icon. It opens the general step editor with the
 * same icon overriding the view's own.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.OutcomeNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowOutcomeResourceTree extends WorkflowStepResourceTree {

  public WorkflowOutcomeResourceTree(WorkflowProcessController controller, OutcomeNode step){
    super(controller, step);
  }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_outcome.png");
  }

  @Override
  public boolean isFolder() {
    return false;
  }

  public IView createView(Object unknownArg) {
    // The cast back to OutcomeNode depends on the constructor argument.
    return new WorkflowStepMainView(getController(), (OutcomeNode) getStep(), this) {
      public Icon getIcon(int iTypeFlags) {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_outcome.png");
      }
    };
  }
}
