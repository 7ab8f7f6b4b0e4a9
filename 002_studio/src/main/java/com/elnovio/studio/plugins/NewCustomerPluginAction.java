/*
 * Plugin creation action labelled New Customer Plugin, supplying IPlugin as the dialog's base
 * class name.
 */
package com.elnovio.studio.plugins;

public class NewCustomerPluginAction extends NewPluginAction {
  public NewCustomerPluginAction() {
    super("New Customer Plugin", "", PluginIcons.PLUGIN);
  }

  protected String getBaseClassName() {
    return "com.elnovio.pl.plugin.IPlugin";
  }
}
