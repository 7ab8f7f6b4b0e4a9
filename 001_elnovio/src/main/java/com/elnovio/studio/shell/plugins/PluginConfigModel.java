package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;

import java.util.Set;

/**
 * {@code PluginConfigModel} models the plugin configuration of a module.
 */
public interface PluginConfigModel {

  /**
   * @return Names of plugin implementations.
   */
  public Set<String> getPluginsImplementing(Class<? extends InternalPlugin> pluginInterface);
}
