package com.elnovio.studio.settings.config;

import javax.swing.JCheckBox;

import org.jdom.Element;

public class BooleanSettingItem extends SettingItem<Boolean, JCheckBox> {
  public BooleanSettingItem(String settingName, String settingLabel, boolean defaultValue) {
    super(settingName, settingLabel, defaultValue);
  }

  // write this setting's value to the provided XML element (a tag)
  @Override
  public void writeState(Element publicState, Boolean value) {
    // A null value is written as the default, so the attribute always holds "true" or "false".
    publicState.setAttribute(this.settingName, String.valueOf(value == null ? this.defaultValue : value));
  }

  // load this setting from the provided XML element
  @Override
  public Object loadState(Element publicState) {
    // A missing attribute yields the default. Any text other than "true", in any case, reads as
    // false.
    return Boolean.valueOf(publicState.getAttributeValue(this.settingName, defaultValue.toString()));
  }

  // return a new UI for this setting
  @Override
  public JCheckBox createUI() {
    return new JCheckBox();
  }

  // populate the given UI component with the given setting value
  @Override
  public void setToUI(Boolean value, JCheckBox checkBox) {
    // A null value shows as unchecked.
    checkBox.setSelected(Boolean.TRUE.equals(value));
  }

  // read the setting value from the given UI component
  @Override
  public Boolean readFromUI(JCheckBox checkBox) {
    return checkBox.isSelected();
  }
}
