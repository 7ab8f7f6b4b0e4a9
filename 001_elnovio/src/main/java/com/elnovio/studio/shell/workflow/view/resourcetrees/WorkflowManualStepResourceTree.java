/*
 * Tree node for a manual step that uses an hourglass icon. It opens WorkflowStepMainView with that
 * icon overriding the view's own.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.ManualStepNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStepMainView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowManualStepResourceTree extends WorkflowStepResourceTree {

  public WorkflowManualStepResourceTree(WorkflowProcessController controller, ManualStepNode step){
    // Casting through Object lets this compile whatever the type relation between ManualStepNode
    // and StepNode. The conversion is checked only when it runs.
    super(controller, (StepNode) (Object) step);
  }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_hourglass.gif");
    }

  public IView createView(Object unknownArg) {
    // The step is passed as stored, without casting it back to ManualStepNode.
    return new WorkflowStepMainView(getController(), getStep(), this) {
      public Icon getIcon(int iTypeFlags) {
        return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_hourglass.gif");
      }
    };
  }
}
