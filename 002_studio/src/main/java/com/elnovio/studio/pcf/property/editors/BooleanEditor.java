/*
 * A drop-down editor for boolean properties that offers "true" and "false", plus an empty entry
 * when nulls are allowed. It stores the selection as a string. Boolean objects passed in are
 * turned into their text first, so they compare equal to the string options and the current value.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.studio.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

public class BooleanEditor extends DropDownEditor {

  /**
   * Held as text, for example Boolean.TRUE is stored as "true".
   */
  private String _bValue;
  private boolean _acceptsNull;

  public BooleanEditor() {
    this( false );
  }

  public BooleanEditor( boolean acceptsNull ) {
    _acceptsNull = acceptsNull;
    // DropDownEditor's methods all go through the cell editor, so it has to be set here before any
    // of them is used.
    setCellEditor( new BooleanCellEditor() );
  }

  @Override
  public String getValue() {
    return _bValue;
  }

  @Override
  public void innerSetValue(Object newValue) {
    _bValue = StringUtil.asStringOrNull(newValue);
  }

  private class BooleanCellEditor extends DropDownCellEditor {
    @Override
    protected void changeValue(Object newValue, boolean bChangeUI ) {
      // Converting first means setting Boolean.TRUE when "true" is already held counts as no
      // change and fires no events.
      super.changeValue( possiblyConvertValue( newValue ), bChangeUI );
    }

    private Object possiblyConvertValue( Object newValue ) {
      if( newValue instanceof Boolean ) {
        newValue = newValue.toString();
      }
      return newValue;
    }

    @Override
    protected void resetComboBoxSelection(Object value) {
      super.resetComboBoxSelection(possiblyConvertValue(value));
    }

    @Override
    protected List getOptions() {
      if( _acceptsNull ) {
        // Arrays.asList accepts null, giving a first entry that stands for no value.
        return Arrays.asList( null, "true", "false" );
      }
      else {
        return Arrays.asList( "true", "false" );
      }
    }

    @Override
    public JComboBox getEditorComponent() {
      return _comboBox;
    }
  }
}
