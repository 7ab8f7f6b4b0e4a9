package com.elnovio.studio.property.editors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.DefaultListCellRenderer;
import javax.swing.JList;

import org.apache.commons.lang.ObjectUtils;

/**
 * Renderer used to represent an enum value, rendering in gray if the value is the default, and not gray
 * if the value is set.
 */

public class GrayedDefaultComboBoxRenderer extends DefaultListCellRenderer {

  Object _defaultValue;
  /**
   * Item from the most recent render call; getForeground reads it, so it is valid only while that
   * cell is being painted.
   */
  Object _value;

  public GrayedDefaultComboBoxRenderer( Object defaultValue ) {
    _defaultValue = defaultValue;
  }

  public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus ) {
    _value = value;
    if (value == null) {
      value = "<none selected>";
    }
    return super.getListCellRendererComponent( list, value, index, isSelected, cellHasFocus );
  }

  public Color getForeground() {
    // Gray when the item is null or its string form equals the default. A default that is not a
    // String never matches.
    if( _value != null && !ObjectUtils.equals(ObjectUtils.toString(_value), _defaultValue) ) {
      return super.getForeground();
    }
    else {
      return DEFAULT_COLOR;
    }
  }
    
  public static final Color DEFAULT_COLOR = new Color( 170, 170, 170 );
}
