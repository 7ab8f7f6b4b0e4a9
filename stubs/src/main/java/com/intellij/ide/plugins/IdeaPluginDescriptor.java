// Stand-in for the IDE platform's plug-in descriptor (not the real platform).
package com.intellij.ide.plugins;

import com.intellij.openapi.extensions.PluginId;

public interface IdeaPluginDescriptor {
  PluginId getPluginId();

  String getName();

  String getVersion();

  ClassLoader getPluginClassLoader();

  boolean isEnabled();
}
