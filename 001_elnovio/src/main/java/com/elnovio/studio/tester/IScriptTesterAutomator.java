/*
 * Automation handle for the tester window: show it, close it, reach its panel.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.api.automation.IAutomator;

public interface IScriptTesterAutomator extends IAutomator
{
  public GosuPanel getEditor();

  public void show();
  public void close();
}
