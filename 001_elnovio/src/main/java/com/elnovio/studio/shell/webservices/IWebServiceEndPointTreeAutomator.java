/*
 * Automation contract for deleting, copying, pasting and duplicating a web-service end-point tree
 * node.
 */
package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.api.shell.IResourceTreeAutomator;

public interface IWebServiceEndPointTreeAutomator extends IResourceTreeAutomator
{
  public void delete();

  public void copy();

  public void paste();

  public void duplicate();
}
