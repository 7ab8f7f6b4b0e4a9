/*
 * Automation handle for a message box: read its text or close it.
 */
package com.elnovio.studio.util;

import com.elnovio.studio.api.automation.IAutomator;

public interface IMessageBoxAutomator extends IAutomator
{
  public String getMessage();

  public void close();
}
