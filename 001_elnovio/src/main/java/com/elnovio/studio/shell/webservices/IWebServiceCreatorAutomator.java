/*
 * Automation contract for creating a named web service, normally or silently in a given module.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.api.shell.IResourceCreatorAutomator;

public interface IWebServiceCreatorAutomator extends IResourceCreatorAutomator
{
  public void create( String name );

  public void createSilently( String name, String moduleName );
}
