/*
 * Automator contract that adds one operation, findInResources, taking the view to act on.
 */
package com.elnovio.studio.shell;

import com.elnovio.studio.api.automation.IAutomator;
import com.elnovio.studio.api.shell.IView;

public interface IViewContainerAutomator extends IAutomator
{
  public void findInResources(IView view);
}
