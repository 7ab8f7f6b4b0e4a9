package com.elnovio.studio.project;

import gw.xml.parser2.PLXMLNode;

import javax.swing.Icon;

public abstract class BasePropertyNode extends PLXMLNode {
  /**
   * Gets the property panel for this piece of config
   *
   * @return The property panel
   */
  public abstract PropertyPanel getConfigPanel();

  /**
   * Gets the icon for this property panel.
   *
   * @return The icon
   */
  public abstract Icon getIcon();

  /**
   * @return Gets the name for the properties config panel
   */
  public abstract String getName();

  /**
   * Indicates whether this config has a configuration UI.
   *
   * @return True if there is a config UI; false otherwise
   */
  public abstract boolean hasConfigPanel();
}
