package com.elnovio.studio.settings.config;

import com.elnovio.studio.settings.EnumWithLabel;
import com.intellij.ui.ListCellRendererWrapper;

import java.awt.Dimension;

import javax.swing.JList;

import org.jdesktop.swingx.JXComboBox;
import org.jdom.Element;

public class EnumSettingItem<E extends Enum<E>> extends SettingItem<E, JXComboBox> {
  public EnumSettingItem(String settingName, String settingLabel, E defaultValue) {
    super(settingName, settingLabel, defaultValue);
  }

  // write this setting's value to the provided XML element (a tag)
  @Override
  public void writeState(Element publicState, E value) {
    // A null value is written as the default.
    publicState.setAttribute(this.settingName, String.valueOf(value == null ? this.defaultValue : value));
  }

  // load this setting from the provided XML element
  @Override
  public Object loadState(Element setting) {
    // A missing attribute yields the default. A present value must match a constant name of the
    // default's enum type, or Enum.valueOf throws IllegalArgumentException.
    return Enum.valueOf(this.defaultValue.getDeclaringClass(), setting.getAttributeValue(this.settingName, defaultValue.toString()));
  }

  // return a new UI for this setting
  @Override
  public JXComboBox createUI() {
    // The combo lists the enum's constants and is capped at its preferred size, so layouts do not
    // stretch it.
    JXComboBox comboBox = new JXComboBox(defaultValue.getDeclaringClass().getEnumConstants()) {
      @Override
      public Dimension getMaximumSize() {
        return super.getPreferredSize();
      }
    };
    comboBox.setRenderer(new ListCellRendererWrapper() {
      @Override
      public void customize(JList jList, Object value, int index, boolean selected, boolean hasFocus) {
        // Constants that implement EnumWithLabel show their label. Others are left as the wrapper
        // renders them.
        if (value instanceof EnumWithLabel) {
          setText(((EnumWithLabel)value).getLabel());
        }
      }
    });
    return comboBox;
  }

  // populate the given UI component with the given setting value
  @Override
  public void setToUI(E value, JXComboBox comboBox) {
    comboBox.setSelectedItem(value);
  }

  // read the setting value from the given UI component
  @Override
  public E readFromUI(JXComboBox comboBox) {
    return (E)comboBox.getSelectedItem();
  }
}
