package com.elnovio.studio.settings.config;

import javax.swing.JComponent;

import org.jdom.Element;

/**
 * Describes one setting: its XML attribute name, its label, its default, and how its value moves
 * between XML and a component of type UI_T.
 */
abstract public class SettingItem<T, UI_T extends JComponent> {
  final public String settingName;
  final public String settingLabel;
  /**
   * The subclasses' loadState calls toString on this, so it cannot be null.
   */
  final public T defaultValue;

  public SettingItem(String settingName, String settingLabel, T defaultValue) {
    this.settingName = settingName;
    this.settingLabel = settingLabel;
    this.defaultValue = defaultValue;
  }

  // write this setting's value to the provided XML element (a tag)
  public abstract void writeState(Element publicState, T value);

  // load this setting from the provided XML element
  public abstract Object loadState(Element publicState);

  // return a new UI for this setting
  abstract public UI_T createUI();

  // populate the given UI component with the given setting value
  public abstract void setToUI(T value, UI_T component);

  // read the setting value from the given UI component
  public abstract T readFromUI(UI_T component);
}
