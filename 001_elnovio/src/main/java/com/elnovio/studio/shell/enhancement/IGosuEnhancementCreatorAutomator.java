/*
 * Automation entry points that create an enhancement either from a name and type or through its
 * dialog.
 */
package com.elnovio.studio.shell.enhancement;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IGosuEnhancementCreatorAutomator extends IResourceCreatorAutomator
{
  public void createEnhancement( String enhancementName, String typeName );

  public void createViaDialog();
}
