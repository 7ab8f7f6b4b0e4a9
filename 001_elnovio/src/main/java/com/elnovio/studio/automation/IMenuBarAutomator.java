/*
 * Clicks through the main menu bar by item text, starting at the top level.
 */
package com.elnovio.studio.automation;

import com.elnovio.studio.api.automation.IAutomator;

public interface IMenuBarAutomator extends IAutomator
{
  public void clickMenu(String... menuPath);
}
