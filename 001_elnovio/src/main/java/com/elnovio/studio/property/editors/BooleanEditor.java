/*
 * Edits a boolean property as a drop-down of the strings "true" and "false", with a null entry
 * first when acceptsNull is set. Boolean values that arrive through changeValue or
 * resetComboBoxSelection are turned into their string form before DropDownEditor sees them, so
 * they match the string items in the combo box. The automator turns the stored string back into a
 * Boolean.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.util.StringUtil;

import java.util.Arrays;
import java.util.List;

import javax.swing.JComboBox;

public class BooleanEditor extends DropDownEditor
{
  /**
   * The value is held as a string or null, not as a Boolean.
   */
  private String _bValue;
  private boolean _acceptsNull;

  public BooleanEditor()
  {
    this( false );
  }

  public BooleanEditor( boolean acceptsNull )
  {
    // This must be set before the cell editor is built, because that cell editor's constructor
    // calls getOptions, which reads it.
    _acceptsNull = acceptsNull;
    setCellEditor( new BooleanCellEditor() );
  }

  public String getValue()
  {
    return _bValue;
  }

  public IPropertyEditorAutomator<Boolean> getAutomator()
  {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new BooleanEditorAutomator() );
  }

  public void innerSetValue( Object newValue )
  {
    _bValue = StringUtil.asStringOrNull( newValue );
  }

  private class BooleanCellEditor extends DropDownCellEditor
  {
    private BooleanCellEditor()
    {
      super();
    }

    protected void changeValue( Object newValue, boolean bChangeUI )
    {
      super.changeValue( possiblyConvertValue( newValue ), bChangeUI );
    }

    private Object possiblyConvertValue( Object newValue )
    {
      if( newValue instanceof Boolean )
      {
        newValue = newValue.toString();
      }
      return newValue;
    }

    protected void resetComboBoxSelection( Object value )
    {
      super.resetComboBoxSelection( possiblyConvertValue( value ) );
    }

    protected List getOptions()
    {
      if( _acceptsNull )
      {
        // Arrays.asList accepts the null element, which becomes the first item in the combo box.
        return Arrays.asList( null, "true", "false" );
      }
      else
      {
        return Arrays.asList( "true", "false" );
      }
    }

    public JComboBox getEditorComponent()
    {
      return _comboBox;
    }
  }

  public class BooleanEditorAutomator implements IPropertyEditorAutomator<Boolean>
  {
    public void setValue( Boolean value )
    {
      BooleanEditor.this.setValue( value );
    }

    public void clear()
    {
      BooleanEditor.this.clearValue();
    }

    public boolean isReadOnly()
    {
      return isReadonly();
    }

    public Boolean getValue()
    {
      // Boolean.parseBoolean returns false for null and for any string other than "true" (case
      // ignored), so a cleared editor reads as false.
      return Boolean.parseBoolean( BooleanEditor.this.getValue() );
    }

    public String getDisplayedValue()
    {
      // This reads what the combo box shows; for a null value it shows the default value rather
      // than the stored one.
      return StringUtil.asStringOrNull( ((DropDownCellEditor)getPropertyCellEditor())._comboBox.getSelectedItem() );
    }
  }
}
