/*
 * The automator type that IResourceCreator.getAutomator returns, with create and delete actions.
 */
package com.elnovio.studio.api.shell;

import com.elnovio.studio.api.automation.IAutomator;

public interface IResourceCreatorAutomator extends IAutomator
{
  void create();

  void delete();

}
