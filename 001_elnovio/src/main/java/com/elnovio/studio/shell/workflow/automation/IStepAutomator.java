package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.pl.system.workflow.config.BranchNode;
import com.elnovio.pl.system.workflow.config.StepNode;

public interface IStepAutomator extends IOutlineAutomator {
  /**
   * select a new branch menu item and perform the specified action from the context menu
   * @param flowType the type of branch to select
   */
  void newBranchDialog(BranchNode.BranchType flowType);

  /**
   * returns true if the step has a branch with the specified type and name
   * @param flowType the type of branch
   * @param name the name of the branch
   * @return true if the specified branch exists
   */
  boolean hasBranch(BranchNode.BranchType flowType, String name);

  /**
   * returns true if the step can create a branch of the specified type
   * @param flowType the type of branch
   * @return true if the current step can create a branch of the specified type
   */
  boolean canCreateBranch(BranchNode.BranchType flowType);

  /**
   * selects the branch with the specified name
   * does nothing if there is no such branch
   * @param name the name of the branch
   */
  void selectBranch(String name);


  /**
   * selects the branch at the specified index in the step's list of branches
   * @param idx the index of the branch to select
   */
  void selectBranch(int idx);

  /**
   * @return the currently selected branch
   */
  IBranchAutomator getSelectedBranch();

  /**
   * @return the number of branches for this step
   */
  int getNumBranches();

  /**
   * selects the asserts list in the branch detail properties
   */
  void selectAsserts();

  /**
   * selects the notifications list in the branch detail properties
   */
  void selectNotifications();

  /**
   * selects the activities list in the branch detail properties
   */
  void selectActivities();

  /**
   * selects the events list in the branch detail properties
   */
  void selectEvents();

  /**
   * @return the automator for the currently selected list
   * if there is no selected list this returns null.
   */
  IListAutomator getSelectedList();

  /**
   * @return an automator for the asserts list, selects it in the properties view
   */
  IListAutomator getAsserts();

  /**
   * @return an automator for the notifications list, selects it in the properties view
   */
  IListAutomator getNotifications();

  /**
   * @return an automator for the activities list, selects it in the properties view
   */
  IListAutomator getActivities();

  /**
   * @return an automator for the events list, selects it in the properties view
   */
  IListAutomator getEvents();

  /**
   * changes the step to a step of the specified type if it is valid to do so
   * this does nothing if it is not valid
   * @param stepType the type to change to
   */
  void changeStepType(StepNode.StepType stepType);

  /**
   * returns true if calling changeStepType with the specified type is valid
   * @param stepType the type to check for validity
   * @return true if a call to changeStepType(stepType) would successfully change the step
   */
  boolean canChangeStepToType(StepNode.StepType stepType);
}
