package com.elnovio.studio.shell.workflow.automation;

/**
 * Outline automator for a branch. It adds the change-trigger-id action, guarded by
 * canChangeTriggerId, and access to the branch's available list view, which fails with
 * AutomationFailureException when absent.
 */
public interface IBranchAutomator extends IOutlineAutomator {
  /**
   * returns true if the context menu for this branch has an action to change
   * the trigger id
   *
   * @return true if the context menu for this branch has a change trigger id action
   */
  boolean canChangeTriggerId();

  /**
   * selects the change trigger id dialog
   */
  void changeTriggerIdDialog();

  /**
   * @return an automator that tells us about the available view
   * @throws com.elnovio.studio.automation.AutomationFailureException
   *          if there is no available view for this type
   */
  IListAutomator getAvailable();

  /**
   * select the available view, otherwise throw an
   * AutomationFailureException
   *
   * @throws com.elnovio.studio.automation.AutomationFailureException
   *          if there is no available view for this type
   */
  void selectAvailable();

  /**
   * @return an automator for the currently selected list view, or null if
   *         no list view is selected
   */
  IListAutomator getSelectedAvailable();
}
