/*
 * Edits a Java enum property with a drop-down of its constants. The given type must be an
 * IJavaType whose intrinsic class is an enum, because the constructor casts it and getOptions
 * calls getEnumConstants on it. Values are held as Enum constants, while the automator exchanges
 * them as constant names.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.util.StringUtil;

import gw.lang.reflect.IType;
import gw.lang.reflect.java.IJavaType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EnumEditor extends DropDownEditor
{
  private Class<? extends Enum> _class;
  private Enum<?> _value;

  public EnumEditor( IType enumType )
  {
    _class = (Class)((IJavaType)enumType).getIntrinsicClass();
    setCellEditor( new EnumCellEditor() );
  }

  public Object getValue()
  {
    return _value;
  }

  public IPropertyEditorAutomator<String> getAutomator()
  {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new EnumEditorAutomator() );
  }

  public void innerSetValue( Object newValue )
  {
    _value = (Enum)newValue;
  }

  private class EnumCellEditor extends DropDownCellEditor
  {
    private EnumCellEditor()
    {
      super();
    }

    protected List getOptions()
    {
      Enum[] constants = _class.getEnumConstants();
      List<Enum> enumConstants = new ArrayList<Enum>( Arrays.asList( constants ) );
      // With no default value, a leading null item lets the user clear the property; an enum with
      // A and B gives [null, A, B]. With a default, picking the default already stores null, so no
      // null item is added.
      if( !hasDefaultValue() )
      {
        enumConstants.add( 0, null );
      }
      return enumConstants;
    }
  }

  public class EnumEditorAutomator implements IPropertyEditorAutomator<String>
  {
    public void setValue( String value )
    {
      // Enum.valueOf needs the exact constant name; an unknown name throws
      // IllegalArgumentException and null throws NullPointerException.
      Enum valueAsEnum = Enum.valueOf( _class, value );
      EnumEditor.this.setValue( valueAsEnum );
    }

    public void clear()
    {
      EnumEditor.this.clearValue();
    }

    public boolean isReadOnly()
    {
      return EnumEditor.this.isReadonly();
    }

    public String getValue()
    {
      Enum value = (Enum)EnumEditor.this.getValue();
      // name() gives the declared constant name, whatever toString returns.
      return value == null ? null : value.name();
    }

    public String getDisplayedValue()
    {
      return StringUtil.asStringOrNull( ((DropDownCellEditor)getPropertyCellEditor())._comboBox.getSelectedItem() );
    }
  }
}
