/*
 * Plugin creation action with localised text and description, supplying InternalPlugin as the base
 * class name the dialog panel receives.
 */
package com.elnovio.studio.plugins;

public class NewPlatformPluginAction extends NewPluginAction {
  public NewPlatformPluginAction() {
    super(PluginsBundle.message("NewPluginAction.Name"), PluginsBundle.message("NewPluginAction.Description"), PluginIcons.PLUGIN);
  }

  protected String getBaseClassName() {
    return "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin";
  }
}
