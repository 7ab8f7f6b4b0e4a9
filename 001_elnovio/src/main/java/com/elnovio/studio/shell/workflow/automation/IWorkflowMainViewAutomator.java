package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.api.automation.IAutomator;

/**
 * Top-level automator for a workflow's main view. It creates and selects steps by id, verifies the
 * workflow, and reaches the context list and the start and finish property views. getSelectedStep
 * and getSelectedBranch reflect the current outline selection, so select first.
 */
public interface IWorkflowMainViewAutomator extends IAutomator {
  /**
   * brings up the dialog to create a new step of the specified type
   * @param flowType the type of step to create
   */
  void newStepDialog(StepNode.StepType flowType);

  /**
   * @param stepType the type of the step to verify
   * @param name the id of the step to verify
   * @return true if the step with the specified id is found in the step list
   */
  boolean hasStep(StepNode.StepType stepType, String name);

  /**
   * selects the step with the specified id in the outline view
   *
   * @param name the id of the step to select
   */
  void selectStep(String name);

  /**
   * @return an automator that corresponds to the step that is selected in the outline panel
   */
  IStepAutomator getSelectedStep();

  /**
   * @return an automator that corresponds to the branch that is selected in the outline panel
   */
  IBranchAutomator getSelectedBranch();

  /**
   * verifies the workflow
   * @return all the errors that result from a workflow verification
   */
  SourceInfoTree verify();

  /**
   * @return the list of context fields
   */
  IListAutomator getContext();

  /**
   * selects the start step in the outline panel, and exposes the properties for this step
   */
  void selectStart();

  /**
   * selects the finish step in the outline panel, and exposes the properties for this step
   */
  void selectFinish();

  /**
   * @return an automator for the properties detail view for the start node
   */
  IDetailAutomator getStart();

  /**
   *
   * @return an automator for the properties detail view for the finish node
   */
  IDetailAutomator getFinish();
}
