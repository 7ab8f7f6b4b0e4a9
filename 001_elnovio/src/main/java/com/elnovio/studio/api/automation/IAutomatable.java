/*
 * Lets an object supply its automator through a single getter.
 */
package com.elnovio.studio.api.automation;

public interface IAutomatable
{
  public IAutomator getAutomator();
}
