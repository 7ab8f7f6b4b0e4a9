package com.elnovio.studio.project;

import com.elnovio.studio.api.automation.IAutomator;

/**
 * Automation hook for the test runner panel's edit-dialog checkbox.
 */
public interface ITestRunnerPropertiesPanelAutomator extends IAutomator
{
  /**
   * Sets the showEditDialogBeforeRunning checkbox.
   *
   * @param show true or false.
   */
  void setShowEditDialogBeforeRunning( boolean show );
}
