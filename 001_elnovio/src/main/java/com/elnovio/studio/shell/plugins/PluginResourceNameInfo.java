/*
 * Holds the interface name, which is null when the content id's interface segment was empty, and
 * the plugin name parsed from a content id.
 */
package com.elnovio.studio.shell.plugins;

class PluginResourceNameInfo {
  private final String _interfaceName;
  private final String _pluginName;

  public PluginResourceNameInfo(String interfaceName, String pluginName) {
    _interfaceName = interfaceName;
    _pluginName = pluginName;
  }

  public String getInterfaceName() {
    return _interfaceName;
  }

  public String getPluginName() {
    return _pluginName;
  }
}
