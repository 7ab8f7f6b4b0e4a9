// Stand-in for the IDE platform's plug-in registry (not the real platform).
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

import java.util.LinkedHashMap;
import java.util.Map;

public class PluginManager {
  private static final Map<PluginId, IdeaPluginDescriptor> ourPlugins = new LinkedHashMap<>();

  public static synchronized void registerPlugin(IdeaPluginDescriptor descriptor) {
    ourPlugins.put(descriptor.getPluginId(), descriptor);
  }

  public static synchronized IdeaPluginDescriptor getPlugin(PluginId id) {
    return ourPlugins.get(id);
  }

  public static synchronized IdeaPluginDescriptor[] getPlugins() {
    return ourPlugins.values().toArray(new IdeaPluginDescriptor[0]);
  }

  public static synchronized PluginId getPluginByClassName(String className) {
    for (IdeaPluginDescriptor d : ourPlugins.values()) {
      try {
        Class.forName(className, false, d.getPluginClassLoader());
        return d.getPluginId();
      }
      catch (ClassNotFoundException | RuntimeException ignored) {
      }
    }
    return null;
  }

  /**
   * Removes the descriptor outright, so getPlugin then gives null; the platform instead records
   * the id as disabled.
   */
  public static synchronized boolean disablePlugin(String id) {
    return ourPlugins.remove(PluginId.getId(id)) != null;
  }

  public static void invalidatePlugins() {
  }
}
