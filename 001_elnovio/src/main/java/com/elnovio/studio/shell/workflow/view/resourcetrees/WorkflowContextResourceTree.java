/*
 * Leaf node labeled with the localized context title. It stands for the context of the
 * controller's workflow process and opens a WorkflowSymbolsView on it.
 */
package com.elnovio.studio.shell.workflow.view.resourcetrees;

import com.elnovio.pl.system.workflow.resource.WorkflowResource;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowSymbolsView;
import com.elnovio.studio.util.StudioUtilities;

import javax.swing.Icon;

public class WorkflowContextResourceTree extends AbstractWorkflowResourceTree {

  private WorkflowProcessController controller;

  /**
   * Package-private, so only classes in this package can create it.
   */
  WorkflowContextResourceTree(WorkflowProcessController controller) {
    this.controller = controller;
  }

  public WorkflowResource getWorkflowResource() {
    // The context is fetched from the controller on every call, so it tracks the process currently
    // held by the controller.
    return controller.getWorkflowProcess().getContext();
  }

  public String getDisplayName() {
    return StudioDisplayKeys.instance().resolve("WorkflowContextResourceTree._Context_");
  }


  public Icon getIcon(int iTypeFlags) {
    return StudioUtilities.loadIcon("com/elnovio/studio/resources/images/workflow_context.png");
  }

  public String getPathName() {
    return getDisplayName();
  }


  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // A leaf: it always builds an empty child array.
    return new AbstractWorkflowResourceTree[0];
  }


  public boolean canCreateView() {
    return true;
  }

  @Override
  public IView createView(Object unknownArg) {
    return new WorkflowSymbolsView(controller, this);
  }
}
