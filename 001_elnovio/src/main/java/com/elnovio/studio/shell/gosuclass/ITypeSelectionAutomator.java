/*
 * Automation interface that reports the currently selected type name as a string.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.api.automation.IAutomator;

public interface ITypeSelectionAutomator extends IAutomator {
  public String getSelectedTypeName();
}
