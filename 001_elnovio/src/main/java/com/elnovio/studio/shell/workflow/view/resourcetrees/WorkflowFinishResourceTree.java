/*
 * Leaf node for the finish element of a workflow process. It shows a finish icon and a localized
 * label and opens a WorkflowFinishView through the controller.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowFinishView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowFinishResourceTree extends AbstractWorkflowResourceTree  {

  private WorkflowProcessController _controller;


  public WorkflowFinishResourceTree(WorkflowProcessController controller){
    _controller = controller;
  }

  public String getDisplayName(){
    return StudioDisplayKeys.instance().resolve("WorkflowFinishResourceTree._Finish_");
  }

  public String getPathName(){
    return getDisplayName();
  }

  public Icon getIcon(int iTypeFlags) {
      return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_finish.png");
  }

    protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // No children are ever built.
    return new AbstractWorkflowResourceTree[0];
  }


  public boolean canCreateView(){
    return true;
  }

  public IView createView(Object unknownArg) {
    return new WorkflowFinishView(_controller, this);
  }

  public WorkflowResource getWorkflowResource() {
    // The finish element is looked up by the FINISH name on each call. The cast assumes that child
    // is a WorkflowResource.
    return (WorkflowResource)_controller.getWorkflowProcess().getChildElement(WorkflowNode.FINISH);
  }
}
