package com.elnovio.studio.shell.workflow.automation;

import com.elnovio.studio.automation.IDialogAutomator;

/**
 * Dialog automator that also exposes the foreign key list.
 */
public interface ISubtypeDialogAutomator extends IDialogAutomator {

  /**
   * Returns an Automator for the Foreign Key list
   * @return the automator for the foreign key list
   */
  IListAutomator getForeignKeys();
}
