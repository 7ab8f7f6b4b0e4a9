/*
 * Drives a workflow branch for automation by going through the same context menu a user would see.
 * Each query or action builds a new WorkflowBranchContextMenu from the view's branch and
 * controller, then checks for or fires an item by its label. List access uses the inherited
 * workspace-pane helpers, which select a tab before reading its list automator.
 */
package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.studio.shell.workflow.menus.WorkflowBranchContextMenu;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowAvailableView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowBranchView;

import javax.swing.JPopupMenu;

public class BranchAutomator extends OutlineAutomator implements IBranchAutomator {
  public BranchAutomator(WorkflowBranchView workflowBranchView) {
    super(workflowBranchView);
  }

  @Override
  public boolean canChangeTriggerId() {
    // The menu is rebuilt on every call rather than kept in a field, unlike StepAutomator, which
    // builds its menu once.
    WorkflowBranchContextMenu menu = new WorkflowBranchContextMenu(getBranch(), view.getController());
    return menu.hasAction("Change Trigger ID");
  }

  private BranchNode getBranch() {
    return ((WorkflowBranchView) view).getBranch();
  }

  @Override
  public void changeTriggerIdDialog() {
    WorkflowBranchContextMenu menu = new WorkflowBranchContextMenu(getBranch(), view.getController());
    menu.selectionAction("Change Trigger ID");
  }

  @Override
  protected JPopupMenu getMenu() {
    return new WorkflowBranchContextMenu(getBranch(), view.getController());
  }

  @Override
  public String getName() {
    return getBranch().getId();
  }

  @Override
  public IListAutomator getAvailable() {
    // Throws AutomationFailureException when no open workspace pane holds a WorkflowAvailableView
    // or a subclass of it.
    return getListAutomator(WorkflowAvailableView.class);
  }

  @Override
  public void selectAvailable() {
    selectListAutomator(WorkflowAvailableView.class);
  }

  @Override
  public IListAutomator getSelectedAvailable() {
    // Returns the automator of whichever selected pane holds a list panel, which need not be the
    // available view, or null if there is none.
    return getSelectedListAutomator();
  }
}
