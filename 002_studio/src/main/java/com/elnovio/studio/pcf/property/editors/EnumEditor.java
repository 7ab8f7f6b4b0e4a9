/*
 * A drop-down editor listing the toString text of each constant of an enum class, and storing the
 * chosen text as a string.
 */
package com.elnovio.studio.pcf.property.editors;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class EnumEditor extends DropDownEditor {
  private Class<? extends Enum> _class;
  private String _value;

  public EnumEditor( Type enumType ) {
    // An unchecked cast, so enumType has to be an enum Class object or the constructor throws
    // ClassCastException.
    _class = (Class<? extends Enum>)enumType;
    setCellEditor( new EnumCellEditor() );
  }

  @Override
  public Object getValue() {
    return _value;
  }

  @Override
  public void innerSetValue(Object newValue) {
    // The options are strings, so newValue must be a String or null.
    _value = (String)newValue;
  }

  private class EnumCellEditor extends DropDownCellEditor {
    @Override
    protected List getOptions() {
      Enum[] constants = _class.getEnumConstants();
      List<String> enumConstants = new ArrayList<String>();
      for( Enum en : constants ) {
        enumConstants.add( en.toString() );
      }
      // Without a default value, an enum with constants A and B gives the options null, "A", "B".
      // With a default value there is no null entry, because choosing the default already stands
      // for null.
      if( !hasDefaultValue() ) {
        enumConstants.add( 0, null );
      }
      return enumConstants;
    }

  }
}
