/*
 * Adds to resource-creator automation one call that creates a folder from just its name.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IPCFFolderCreatorAutomator extends IResourceCreatorAutomator
{
  public void createSilently(String newFolderName);
}
