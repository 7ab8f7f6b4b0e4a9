package com.elnovio.studio.pcf.property.editors;

import com.intellij.ui.Gray;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.ObjectUtils;

public class GrayedDefaultComboBoxRenderer extends DefaultListCellRenderer {

  Object _defaultValue;
  /**
   * The raw value last passed to the renderer; getForeground reads it, so the colour always
   * follows the most recent render call.
   */
  Object _value;
  public static final Color DEFAULT_COLOR = Gray._170;

  public GrayedDefaultComboBoxRenderer(Object defaultValue) {
    _defaultValue = defaultValue;
  }

  @Override
  public Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
    // Stored before null is swapped for the placeholder text, so a null entry is still drawn gray.
    _value = value;
    if (value == null) {
      value = "<none selected>";
    }
    return super.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }

  @Override
  public Color getForeground() {
    // Compares the value's string form with the default, so only a String default can match, e.g.
    // default "false" grays Boolean.FALSE.
    if ( _value == null || ObjectUtils.equals(ObjectUtils.toString(_value), _defaultValue)) {
      return DEFAULT_COLOR;
    }
    return super.getForeground();
  }
}
