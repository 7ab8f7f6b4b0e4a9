/*
 * Branch node for a "go" transition that shows a path-arrow icon and opens a WorkflowGoView. The
 * display name and leaf behavior come from WorkflowBranchResourceTree.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.GoNode;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowGoView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowGoResourceTree extends WorkflowBranchResourceTree{

        public WorkflowGoResourceTree(WorkflowProcessController controller, GoNode branch) {
          super(controller, branch);
        }

        public Icon getIcon(int iTypeFlags) {
          return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflowicon_path_arrow.gif");
        }

      public IView createView(Object unknownArg) {
        // The cast depends on the constructor having been given a GoNode.
        return new WorkflowGoView(getController(), (GoNode) getBranch(), this);
      }

}
