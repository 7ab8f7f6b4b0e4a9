/*
 * Drives a workflow step for automation through its context menu and the studio's workspace panes.
 * A WorkflowStepContextMenu is built once in the constructor and reused by every menu query,
 * including the inherited move, delete and rename actions through getMenu. Branch checks read the
 * step node directly, and branch selection goes through the main view's resource tree. The assert,
 * notification, activity and event lists are reached by first selecting the matching workspace
 * pane.
 */
package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.shell.workflow.menus.WorkflowStepContextMenu;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowActivitiesView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowAssertsView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowBranchView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowEventsView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowNotificationsView;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowStepView;

import java.awt.event.ActionListener;

import javax.swing.JPopupMenu;

public class StepAutomator extends OutlineAutomator implements IStepAutomator {
  /**
   * Built once and shared by all menu lookups, unlike BranchAutomator, which rebuilds its menu on
   * each call.
   */
  WorkflowStepContextMenu menu;

  public StepAutomator(WorkflowStepView workflowStepView) {
    super(workflowStepView);
    // getStep() reads the view field that the superclass constructor has just stored, casting it
    // to WorkflowStepView.
    menu = new WorkflowStepContextMenu(getStep(), view.getController());
  }

  private StepNode getStep() {
    return ((WorkflowStepView) view).getStep();
  }

  @Override
  public void newBranchDialog(BranchNode.BranchType flowType) {
    // The item label is "New " followed by the enum's toString, so a type whose toString is X is
    // looked up as "New X".
    selectAction(menu, "New " + flowType);
  }

  @Override
  public boolean hasBranch(BranchNode.BranchType flowType, String name) {
    BranchNode branch = getStep().getBranch(name);
    // Both the name and the type must match, so a branch with that name but a different type gives
    // false.
    return branch != null && branch.getType() == flowType;
  }

  @Override
  public boolean canCreateBranch(BranchNode.BranchType flowType) {
    return hasAction(menu, "New " + flowType);
  }

  @Override
  public void selectBranch(String name) {
    BranchNode branch = getStep().getBranch(name);
    if (branch != null) {
      view.getController().getMainView().selectWorkflowResourceTree(branch);
    }
  }

  @Override
  public void selectBranch(int idx) {
    // get(idx) throws IndexOutOfBoundsException outside 0 to getNumBranches()-1, and the cast
    // expects every entry to be a BranchNode.
    BranchNode branch = (BranchNode) getStep().getAllBranches().get(idx);
    if (branch != null) {
      view.getController().getMainView().selectWorkflowResourceTree(branch);
    }
  }

  @Override
  public IBranchAutomator getSelectedBranch() {
    // Reads the main view's current detail view, so a branch must already be selected, for example
    // by selectBranch. Otherwise an AutomationFailureException is thrown.
    if (view.getController().getMainView().getCurrentDetailView() instanceof WorkflowBranchView) {
      return ((WorkflowBranchView)view.getController().getMainView().getCurrentDetailView()).getAutomator();
    } else {
      throw new AutomationFailureException("Current view is not a branch, please select a branch first.");
    }
  }

  @Override
  public int getNumBranches() {
    return getStep().getAllBranches().size();
  }

  @Override
  public void selectAsserts() {
    // Throws AutomationFailureException if no open pane holds this view type, and the same holds
    // for the other list select and get methods.
    selectListAutomator(WorkflowAssertsView.class);
  }

  @Override
  public void selectNotifications() {
    selectListAutomator(WorkflowNotificationsView.class);
  }

  @Override
  public void selectActivities() {
    selectListAutomator(WorkflowActivitiesView.class);
  }

  @Override
  public void selectEvents() {
    selectListAutomator(WorkflowEventsView.class);
  }

  @Override
  public IListAutomator getSelectedList() {
    // Returns the automator of any selected list pane, or null when none is selected.
    return getSelectedListAutomator();
  }

  @Override
  public IListAutomator getAsserts() {
    return getListAutomator(WorkflowAssertsView.class);
  }

  @Override
  public IListAutomator getNotifications() {
    return getListAutomator(WorkflowNotificationsView.class);
  }

  @Override
  public IListAutomator getActivities() {
    return getListAutomator(WorkflowActivitiesView.class);
  }

  @Override
  public IListAutomator getEvents() {
    return getListAutomator(WorkflowEventsView.class);
  }

  @Override
  public void changeStepType(StepNode.StepType newType) {
    // Looks inside the submenu whose text is the resolved change-step-type key for the item named
    // after the target type. Both labels are resolved through StudioDisplayKeys rather than
    // written in literally.
    ActionListener action = getAction(menu,
      StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.ChangeStepType"), getStepTypeName(newType));
    // Does nothing when the submenu or the item is absent, as the interface states for changes
    // that are not valid.
    if (action != null) {
      action.actionPerformed(null);
    }
  }

  private String getStepTypeName(StepNode.StepType newType) {
    if (newType == StepNode.StepType.AUTO) {
      return StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeAuto");
    } else if (newType == StepNode.StepType.MANUAL) {
      return StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeManual");
    } else if (newType == StepNode.StepType.MESSAGE) {
      return StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeMessage");
    } else if (newType == StepNode.StepType.ACTIVITY) {
      return StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.StepTypeActivity");
    }
    // Any other type yields null, so no item text can match it.
    return null;
  }

  @Override
  public boolean canChangeStepToType(StepNode.StepType newType) {
    // Uses the same two-level lookup as changeStepType, so true means that call would find an
    // action to fire.
    return getAction(menu, StudioDisplayKeys.instance().resolve("WorkflowStepContextMenu.ChangeStepType"), getStepTypeName(newType)) != null;
  }

  protected JPopupMenu getMenu() {
    return menu;
  }

  @Override
  public String getName() {
    // Returns the step's id, not the localized display name.
    return getStep().getId();
  }
}
