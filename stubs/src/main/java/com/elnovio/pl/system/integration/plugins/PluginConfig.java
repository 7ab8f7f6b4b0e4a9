// Stand-in for the application platform's plugin configuration (not the real platform).
package com.elnovio.pl.system.integration.plugins;

import com.elnovio.pl.system.integration.plugins.internal.InternalPlugin;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Map;
import java.util.TreeMap;

/**
 * The plugin interfaces the application registers by name.
 */
public class PluginConfig {
  private final Map<String, Class<? extends InternalPlugin>> _interfaces = new TreeMap<String, Class<? extends InternalPlugin>>();

  public void register(String name, Class<? extends InternalPlugin> pluginInterface) {
    _interfaces.put(name, pluginInterface);
  }

  public Collection<String> getAllRegisteredPluginNames() {
    return new ArrayList<String>(_interfaces.keySet());
  }

  public Class<? extends InternalPlugin> getPluginInterfaceByRegisteredName(String name) {
    return _interfaces.get(name);
  }

  public String getInterfaceName(Class<?> pluginInterface) {
    for (Map.Entry<String, Class<? extends InternalPlugin>> entry : _interfaces.entrySet()) {
      if (entry.getValue() == pluginInterface) {
        return entry.getKey();
      }
    }
    return pluginInterface == null ? null : pluginInterface.getName();
  }
}
