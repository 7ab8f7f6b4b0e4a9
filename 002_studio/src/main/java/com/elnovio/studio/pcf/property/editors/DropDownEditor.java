package com.elnovio.studio.pcf.property.editors;

import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.intellij.openapi.ui.ComboBox;

import java.awt.BorderLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.util.List;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

import org.apache.commons.lang.ObjectUtils;

/**
 * Combo-box editor base class. Subclasses must call setCellEditor in their constructor before
 * setValue, setReadonly or open is used.
 */
public abstract class DropDownEditor extends BaseEditor {

  private Object _defaultValue;
  private boolean _bReadonly;
  private DropDownCellEditor _cellEditor;

  public DropDownEditor() {
  }

  @Override
  public void setValue( Object value ) {
    _cellEditor.changeValue( value, true );
  }

  /**
   * Space bar key stroke opens the drop down list by default.
   */
  @Override
  public boolean consumesSpacebar() {
    return false;
  }

  @Override
  public boolean isReadonly() {
    return _bReadonly;
  }

  @Override
  public void setReadonly( boolean bReadonly ) {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly( bReadonly );
  }

  @Override
  public void open() {
    _cellEditor._comboBox.showPopup();
  }

  @Override
  public void setDefaultValue( Object defaultValue ) {
    _defaultValue = defaultValue;
    // The renderer captures the default value when it is created, so it is rebuilt here. The
    // options are rebuilt too, because getOptions may depend on whether a default exists.
    _cellEditor.setComboBoxRenderer();
    _cellEditor.updateOptions();
  }

  protected Object getDefaultValue() {
    return _defaultValue;
  }

  @Override
  public boolean consumesUpDownArrows() {
    // The arrow keys are taken only while the popup is open. Otherwise they move between property
    // editors.
    return _cellEditor._comboBox.isPopupVisible();
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void activate() {
    _cellEditor._comboBox.requestFocusInWindow();
  }

  protected boolean hasDefaultValue() {
    return _defaultValue != null;
  }

  abstract public void innerSetValue( Object newValue );

  public void setCellEditor(DropDownCellEditor cellEditor) {
    _cellEditor = cellEditor;
  }

  protected abstract class DropDownCellEditor extends PropertyCellEditor {

    protected ComboBox _comboBox;

    /**
     * Starts true, so selection events fired before the first changeValue skip the openForEdit
     * check.
     */
    protected boolean _settingProgramatically = true;

    protected DropDownCellEditor() {
      initUi();
    }

    protected void setComboBoxRenderer() {
      _comboBox.setRenderer( new GrayedDefaultComboBoxRenderer( _defaultValue ) );
    }

    /**
     * @param newValue  - The value to change to
     * @param bChangeUI - Force a UI change
     */
    protected void changeValue( Object newValue, boolean bChangeUI ) {

      Object oldValue = getValue();
      // These cases are no-ops: equal values, both null, or old null with new equal to the
      // default. A null stored value means "use the default". newValue.equals is reached only when
      // newValue is non-null.
      if( (oldValue != null && oldValue.equals(newValue)) ||
              (oldValue == null && newValue == null) ||
              (oldValue == null && newValue.equals(_defaultValue))) {
        // When the old and new values match and are not the default, the combo box is left as it
        // is.
        if( newValue == null || newValue.equals(_defaultValue) ) {
          // Basically if both the old value and the new value are null or the default value do nothing other than
          // making sure the UI reflects the selected value
          _settingProgramatically = true;
          _comboBox.setSelectedItem(_defaultValue);
          _settingProgramatically = false;
        }
        return;
      }
      // The raw value is stored. A selection of the default item arrives here as null from
      // CheckHandler.
      innerSetValue(newValue);
      if( bChangeUI ) {
        // The value changed set it on the UI
        _settingProgramatically = true;
        _comboBox.setSelectedItem(newValue == null ? _defaultValue : newValue);
        _settingProgramatically = false;
      }
      // The start event always fires. The change event fires only when old and new differ.
      firePropertyChangeStart();
      DropDownEditor.this.firePropertyChange(oldValue, newValue);
    }

    public void setReadOnly( boolean bReadonly ) {
      _comboBox.setEnabled( !bReadonly );
      // We additionally disable the focus of the drop down list since we want the tab
      // to jump to the next editor. This is especially important when you have read
      // only properties in the list: Without the ability to focus you cannot jump
      // back to the editor you came from when you reverse the TAB order with SHIFT-TAB.
      _comboBox.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor() {
      return DropDownEditor.this;
    }

    @Override
    public void addFocusListenerToEditor( FocusListener focusListener ) {
      _comboBox.addFocusListener( focusListener );
    }

    @Override
    public JComboBox getEditorComponent() {
      return _comboBox;
    }

    protected void initUi() {
      setLayout( new BorderLayout() );
      // This is called from the constructor, so any subclass field read by getOptions must be set
      // before the cell editor is built.
      List options = getOptions();
      _comboBox = new ComboBox( options.toArray() ){
        public void transferFocus() {
          final IPropertyEditorContainer propertyEditorContainer = getPropertyEditorContainer();
          if( propertyEditorContainer instanceof DefaultPropertiesEditorPanel ) {
            ((DefaultPropertiesEditorPanel)propertyEditorContainer).selectNextEditor( DropDownEditor.this );
          }
          else {
            super.transferFocus();
          }
        }
      };
      _comboBox.setBorder( null );
      _comboBox.addActionListener( new CheckHandler() );
      _comboBox.setEnabled( !_bReadonly );

      // We have to add this KeyListener to the combobox to handle:
      // - TAB
      // - Shift-TAB
      // - ESC
      _comboBox.addKeyListener( this );

      // Built with the current default, which is usually null at construction. setDefaultValue
      // reinstalls the renderer.
      setComboBoxRenderer();
      add( _comboBox, BorderLayout.CENTER );
    }

    private void updateOptions() {
      _comboBox.setModel( new DefaultComboBoxModel( getOptions().toArray() ) );
      boolean settingProgramatically = _settingProgramatically;
      _settingProgramatically = true;
      resetComboBoxSelection( getValue() );
      _settingProgramatically = settingProgramatically;
    }

    abstract protected List getOptions();

    private class CheckHandler implements ActionListener {
      public void actionPerformed( ActionEvent e ) {
        // A user selection made while the property is not open for edit is reverted to the current
        // value.
        if( !_settingProgramatically && !openForEdit() ) {
          resetComboBoxSelection(getValue());
          return;
        }
        Object selected = _comboBox.getSelectedItem();
        // Picking the default item stores null rather than the default itself.
        changeValue( ObjectUtils.equals( _defaultValue, selected ) ? null : selected, false );
      }
    }

    protected void resetComboBoxSelection(Object value) {
      // A null value is shown as the default item.
      _comboBox.setSelectedItem(value == null ? _defaultValue : value);
    }
  }
}
