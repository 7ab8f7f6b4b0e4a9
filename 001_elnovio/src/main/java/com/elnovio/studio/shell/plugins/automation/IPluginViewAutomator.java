/*
 * An automator for a plugin view that carries a Gosu class name, which can be read and set.
 */
package com.elnovio.studio.shell.plugins.automation;

import com.elnovio.studio.api.automation.IAutomator;

public interface IPluginViewAutomator extends IAutomator
{
  public String getGosuClass();

  public void setGosuClass(String gosuClass);
}
