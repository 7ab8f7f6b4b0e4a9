/*
 * Drop-down property editor for a Gosu enum type. The options are the type's enum values, with a
 * null entry in front when no default value is set, and the chosen value is kept in _value through
 * innerSetValue. The automator converts text with the enum type's getEnumValue and reports the
 * stored value's getValue() as a string.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.util.StringUtil;

import gw.lang.reflect.IEnumType;
import gw.lang.reflect.IEnumValue;
import gw.lang.reflect.IType;

import java.util.List;

public class GosuEnumEditor extends DropDownEditor {
  private IType _type;
  private IEnumValue _value;

  public GosuEnumEditor( IType enumType ) {
    setCellEditor( new EnumCellEditor() );
    _type = enumType;
  }

  public IEnumValue getValue() {
    return _value;
  }

  @Override
  public IPropertyEditorAutomator<String> getAutomator() {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new EnumEditorAutomator() );
  }

  public void innerSetValue( Object newValue ) {
    // Unchecked cast: anything other than an IEnumValue or null throws ClassCastException.
    _value = (IEnumValue)newValue;
  }

  private class EnumCellEditor extends DropDownCellEditor {
    private EnumCellEditor() {
      super(); 
    }


    protected List getOptions() {
      // The type passed to the constructor must be an IEnumType, or this cast fails.
      List<IEnumValue> values = ((IEnumType) _type).getEnumValues();
      if( !hasDefaultValue() ) {
        // Puts null at the front of the list returned by getEnumValues, so "no value" can be
        // selected.
        values.add(0, null);
      }
      return values;
    }
  }

  public class EnumEditorAutomator implements IPropertyEditorAutomator<String> {

    public void setValue( String value ) {
      IEnumValue valueAsEnum = ((IEnumType) _type).getEnumValue( value );
      GosuEnumEditor.this.setValue( valueAsEnum );
    }

    public void clear() {
      GosuEnumEditor.this.clearValue();
    }

    public boolean isReadOnly() {
      return GosuEnumEditor.this.isReadonly();
    }

    public String getValue() {
      IEnumValue value = GosuEnumEditor.this.getValue();
      // Null when no value is set; otherwise the enum value's getValue() converted to a string.
      return value == null ? null : value.getValue().toString();
    }

    public String getDisplayedValue() {
      return StringUtil.asStringOrNull( ((DropDownCellEditor)getPropertyCellEditor())._comboBox.getSelectedItem() );
    }
  }
}
