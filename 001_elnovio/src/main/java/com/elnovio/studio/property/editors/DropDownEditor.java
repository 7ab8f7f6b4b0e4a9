/*
 * Edits a property by choosing from a combo box whose items come from the subclass's getOptions.
 * Nearly every method goes through _cellEditor, so a subclass constructor needs to call
 * setCellEditor first. Values reach changeValue either through setValue or from the combo's action
 * events; changeValue stores the value with innerSetValue, updates the combo if asked, and fires a
 * change event. A default value stands in for null: a null value shows as the default item, and
 * choosing the default item stores null.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.property.IPropertyEditor;
import com.elnovio.studio.property.PropertyCellEditor;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.lang.ObjectUtils;

public abstract class DropDownEditor extends BaseEditor
{
  private Object _defaultValue;
  private boolean _bReadonly;
  private DropDownCellEditor _cellEditor;

  public void setValue( Object value )
  {
    _cellEditor.changeValue( value, true );
  }

  public boolean consumesSpacebar()
  {
    return false;
  }

  public boolean isReadonly()
  {
    return _bReadonly;
  }

  public void setReadonly( boolean bReadonly )
  {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly( bReadonly );
  }

  public void open()
  {
    _cellEditor._comboBox.showPopup();
  }

  public void setDefaultValue( Object defaultValue )
  {
    _defaultValue = defaultValue;
    // The renderer is rebuilt with the new default and the options are reloaded, because
    // getOptions can depend on hasDefaultValue; EnumEditor, for instance, drops its null entry
    // once there is a default.
    _cellEditor.setComboBoxRenderer();
    _cellEditor.updateOptions();
  }

  protected Object getDefaultValue()
  {
    return _defaultValue;
  }

  public boolean consumesUpDownArrows()
  {
    // Arrow keys are claimed only while the popup list is open.
    return _cellEditor._comboBox.isPopupVisible();
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor()
  {
    return _cellEditor;
  }

  public void activate()
  {
    _cellEditor._comboBox.requestFocusInWindow();
  }

  protected boolean hasDefaultValue()
  {
    return _defaultValue != null;
  }

  public abstract void innerSetValue( Object newValue );

  protected abstract class DropDownCellEditor extends PropertyCellEditor
  {
    protected JComboBox _comboBox;
    protected boolean _settingProgramatically;

    protected DropDownCellEditor()
    {
      // The flag marks any action event raised while the combo is being built as programmatic, so
      // CheckHandler does not call openForEdit for it.
      _settingProgramatically = true;
      initUi();
      _settingProgramatically = false;
    }

    protected void setComboBoxRenderer()
    {
      _comboBox.setRenderer( new GrayedDefaultComboBoxRenderer( _defaultValue ) );
    }

    protected void changeValue( Object newValue, boolean bChangeUI )
    {
      Object oldValue = getValue();

      // Value unchanged: only resync the combo box with the default value
      if( (oldValue != null && oldValue.equals( newValue )) ||
          (oldValue == null && newValue == null) ||
          (oldValue == null && newValue.equals( _defaultValue )) )
      {
        // On an unchanged value, only a null or default value reselects the default. For example,
        // an old null with a new value equal to the default just reselects the default; nothing is
        // stored and no event fires.
        if( newValue == null || newValue.equals( _defaultValue ) )
        {
          _settingProgramatically = true;
          _comboBox.setSelectedItem( _defaultValue );
          _settingProgramatically = false;
        }
        return;
      }

      // The value is stored before the combo is updated and before listeners are told.
      innerSetValue( newValue );
      if( bChangeUI )
      {
        _settingProgramatically = true;
        // A null value shows the default value in the combo box
        _comboBox.setSelectedItem( newValue == null ? _defaultValue : newValue );
        _settingProgramatically = false;
      }
      // Skipped by BaseEditor when the old and new values are equal.
      firePropertyChange( oldValue, newValue );
    }

    public void setReadOnly( boolean bReadonly )
    {
      _comboBox.setEnabled( !bReadonly );
      _comboBox.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor()
    {
      return DropDownEditor.this;
    }

    public void addFocusListenerToEditor( FocusListener listener )
    {
      _comboBox.addFocusListener( listener );
    }

    public JComboBox getEditorComponent()
    {
      return _comboBox;
    }

    protected void initUi()
    {
      setLayout( new BorderLayout() );
      List options = getOptions();
      _comboBox = new JComboBox( options.toArray() );
      _comboBox.setBorder( null );
      _comboBox.addActionListener( new CheckHandler() );
      // _bReadonly is still false here, because setReadonly needs _cellEditor, which is assigned
      // only after this constructor returns.
      _comboBox.setEnabled( !_bReadonly );
      _comboBox.addKeyListener( this );
      setComboBoxRenderer();

      add( _comboBox, BorderLayout.CENTER );
    }

    private void updateOptions()
    {
      // Replacing the model loses the selection, so it is restored from the stored value, and a
      // null value selects the default.
      _comboBox.setModel( new DefaultComboBoxModel( getOptions().toArray() ) );
      _settingProgramatically = true;
      resetComboBoxSelection( getValue() );
      _settingProgramatically = false;
    }

    protected abstract List getOptions();

    private class CheckHandler implements ActionListener
    {
      public void actionPerformed( ActionEvent e )
      {
        // A user selection reaches changeValue only if openForEdit allows it; otherwise the combo
        // goes back to the stored value. Picking the default item stores null: with default
        // "false", choosing "false" clears the value. The combo already shows the choice, so no UI
        // update is asked for.
        if( _settingProgramatically || openForEdit() )
        {
          Object selected = _comboBox.getSelectedItem();
          changeValue( ObjectUtils.equals( _defaultValue, selected ) ? null : selected, false );
        }
        else
        {
          resetComboBoxSelection( getValue() );
        }
      }
    }

    protected void resetComboBoxSelection( Object value )
    {
      // Null shows as the default value; BooleanEditor converts a Boolean to its string before
      // this runs.
      _comboBox.setSelectedItem( value == null ? _defaultValue : value );
    }
  }

  public void setCellEditor( DropDownCellEditor cellEditor )
  {
    _cellEditor = cellEditor;
  }
}
