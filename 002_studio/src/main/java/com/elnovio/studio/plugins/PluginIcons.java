/*
 * Icon constants for plugin folders and plugin files, loaded once at class initialisation from
 * classpath images via loadIcon.
 */
package com.elnovio.studio.plugins;

import com.elnovio.studio.icons.StudioIcons;

import javax.swing.ImageIcon;

public class PluginIcons extends StudioIcons {
  public static final ImageIcon PLUGIN_FOLDER = loadIcon("/com/elnovio/studio/images/plugin/Plugin_Folder.png");
  public static final ImageIcon PLUGIN = loadIcon("/com/elnovio/studio/images/plugin/Plugin.png");
}
