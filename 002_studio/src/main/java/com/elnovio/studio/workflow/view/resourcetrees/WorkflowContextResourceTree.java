/*
 * Leaf node for the process context: its label comes from WorkflowBundle, it shows the context
 * icon, and it opens as a WorkflowSymbolsView on the controller's editor.
 */
package com.elnovio.studio.workflow.view.resourcetrees;

import com.elnovio.studio.view.IView;
import com.elnovio.studio.workflow.WorkflowBundle;
import com.elnovio.studio.workflow.WorkflowIcons;
import com.elnovio.studio.workflow.controller.WorkflowProcessController;
import com.elnovio.studio.workflow.model.WorkflowResource;
import com.elnovio.studio.workflow.view.iviews.WorkflowSymbolsView;

import javax.swing.Icon;

public class WorkflowContextResourceTree extends AbstractWorkflowResourceTree {
  private WorkflowProcessController controller;

  /**
   * Package-private, so only code in this package, such as the root tree, can create it.
   */
  WorkflowContextResourceTree( WorkflowProcessController controller ) {
    this.controller = controller;
  }

  @Override
  public WorkflowResource getWorkflowResource() {
    // Read through the controller on each call, so it follows whatever process the controller
    // currently holds.
    return controller.getWorkflowProcess().getContext();
  }

  @Override
  public String getDisplayName() {
    return WorkflowBundle.message( "WorkflowContextResourceTree._Context_" );
  }

  @Override
  public Icon getIcon( int iTypeFlags ) {
    return WorkflowIcons.WORKFLOW_CONTEXT;
  }

  public String getPathName() {
    return getDisplayName();
  }

  @Override
  protected AbstractWorkflowResourceTree[] buildChildTrees() {
    // Always empty, so the node counts as a leaf once its children have been built.
    return new AbstractWorkflowResourceTree[0];
  }

  @Override
  public boolean canCreateView()
  {
    return true;
  }

  @Override
  public IView createView( Object uid )
  {
    return new WorkflowSymbolsView(controller.getStudioEditor(), controller);
  }
}
