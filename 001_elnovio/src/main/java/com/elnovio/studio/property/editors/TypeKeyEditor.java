/*
 * Drop-down property editor whose options are a fixed list of TypeKey values, given directly or
 * read from a typelist type. innerSetValue stores the chosen key, and the combo renderer shows
 * each key's display name in the project locale. The automator sets a value by matching key codes
 * but returns display names when read.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.commons.metadata.i18n.config.GWLocale;
import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.util.StringUtil;

import gw.entity.ITypeList;
import gw.entity.TypeKey;
import gw.lang.reflect.IType;

import java.awt.Component;
import java.util.List;

import javax.swing.JList;

public class TypeKeyEditor extends DropDownEditor
{
  private TypeKey _value;
  private List<? extends TypeKey> _typeKeys;

  public TypeKeyEditor( IType typelist )
  {
    // The type must be an ITypeList, or the cast throws ClassCastException.
    this( ((ITypeList)typelist).getTypeKeys( false ) );
  }

  public TypeKeyEditor( List<? extends TypeKey> typeKeys )
  {
    _typeKeys = typeKeys;
    setCellEditor( new TypeKeyCellEditor() );
  }

  public TypeKey getValue()
  {
    return _value;
  }

  public void innerSetValue( Object oValue )
  {
    // Null is accepted and means no key is selected.
    _value = (TypeKey)oValue;
  }

  public IPropertyEditorAutomator<String> getAutomator()
  {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new TypeKeyEditorAutomator() );
  }

  public class TypeKeyEditorAutomator implements IPropertyEditorAutomator<String>
  {
    public void setValue( String newValue )
    {
      // The first key whose code equals the string exactly wins; if none matches, e.g. "xyz", the
      // value becomes null. Reading back returns the display name, not the code.
      for( TypeKey typeKey : _typeKeys )
      {
        if( typeKey.getCode().equals( newValue ) )
        {
          TypeKeyEditor.this.setValue( typeKey );
          return;
        }
      }
      //no match found
      TypeKeyEditor.this.setValue( null );
    }

    public void clear()
    {
      TypeKeyEditor.this.clearValue();
    }

    public boolean isReadOnly()
    {
      return TypeKeyEditor.this.isReadonly();
    }

    public String getValue()
    {
      TypeKey value = TypeKeyEditor.this.getValue();
      return value == null
             ? null
             : value.getDisplayName();
    }

    public String getDisplayedValue()
    {
      DropDownCellEditor cellEditor = (DropDownCellEditor)TypeKeyEditor.this.getPropertyCellEditor();
      // Converts the combo's selected item with StringUtil.asStringOrNull instead of using the
      // locale display name the renderer shows.
      return StringUtil.asStringOrNull( cellEditor._comboBox.getSelectedItem() );
    }
  }

  protected class TypeKeyCellEditor extends DropDownCellEditor
  {
    protected TypeKeyCellEditor()
    {
      super();
    }

    protected List<? extends TypeKey> getOptions()
    {
      return _typeKeys;
    }

    protected void setComboBoxRenderer()
    {
      _comboBox.setRenderer( new GrayedDefaultComboBoxRenderer( getDefaultValue() )
      {
        public Component getListCellRendererComponent( JList list, Object value, int index, boolean isSelected, boolean cellHasFocus )
        {
          // The locale is read again on each render call; a null row passes null on to the base
          // renderer.
          GWLocale locale = ProjectProperties.getInstance().getLocale();
          String displayName = value != null ? ((TypeKey)value).getDisplayName( locale ) : null;
          return super.getListCellRendererComponent( list, displayName, index, isSelected, cellHasFocus );
        }
      } );
    }
  }
}
