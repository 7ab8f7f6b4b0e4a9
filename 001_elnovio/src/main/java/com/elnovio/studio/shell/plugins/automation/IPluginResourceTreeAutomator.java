/*
 * Extends the resource tree automator with a flag that reports whether the plugin implements it.
 */
package com.elnovio.studio.shell.plugins.automation;

import com.elnovio.studio.api.shell.IResourceTreeAutomator;

public interface IPluginResourceTreeAutomator extends IResourceTreeAutomator
{
  public boolean isImplemented();
}
