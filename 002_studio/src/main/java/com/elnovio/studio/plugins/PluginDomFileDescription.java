/*
 * Registers the DOM model for gwp plugin files, mapping a root plugin tag in the plugin namespace
 * to the Plugin interface.
 */
package com.elnovio.studio.plugins;

import com.elnovio.studio.plugins.dom.Plugin;
import com.intellij.util.xml.DomFileDescription;

/**
 * {@link com.intellij.util.xml.DomFileDescription} for plugin (gwp) file
 */
public class PluginDomFileDescription extends DomFileDescription {
  public PluginDomFileDescription() {
    super(Plugin.class, "plugin", "http://elnovio.com/plugin");
  }
}
