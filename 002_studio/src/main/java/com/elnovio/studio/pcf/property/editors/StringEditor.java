/*
 * Edits a string property through a Swing text field, or a text area when multi-line is on, and
 * stores the current value in _strValue, where empty text becomes null and the field shows the
 * default value instead. The inner cell editor owns the text component. Its document listener
 * passes typed text to changeString and fires property-change events. The _settingText and
 * _settingNull flags suppress those updates while code calls setText itself. Toggling multi-line
 * rebuilds the component, and text that fails the character mask turns the background red.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioTextField;
import com.intellij.ui.components.JBScrollPane;
import com.intellij.util.ui.UIUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextArea;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class StringEditor extends BaseEditor {

  private volatile String               _strValue;
  private StringCellEditor              _cellEditor = new StringCellEditor();
  private boolean                       _bReadonly;
  private Object                        _defaultValue;
  /**
   * Read once, when the class loads, so the mask check can restore the normal colour after marking
   * text red.
   */
  private static final Color            DEFAULT_BACKGROUND = UIUtil.getTextFieldBackground();
  private boolean                       _multiLine;

  public void setValue(Object value) {
    _cellEditor.changeString(StringUtil.asStringOrNull(value), true);
  }

  public String getValue() {
    return _strValue;
  }

  public void clearValue() {
    _cellEditor.clearValue();
  }

  public void setDefaultValue( Object defaultValue ) {
    _defaultValue = defaultValue;
  }

  public boolean isReadonly() {
    return _bReadonly;
  }

  public void setReadonly(boolean bReadonly) {
    _bReadonly = bReadonly;
    _cellEditor.setReadOnly(bReadonly);
  }

  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void selectRange( int startSelection, int selectionEnd ) {
    _cellEditor._editor.setSelectionStart( startSelection );
    _cellEditor._editor.setSelectionEnd( selectionEnd );
  }

  @Override
  public void activate() {
    _cellEditor._editor.requestFocusInWindow();
  }

  @Override
  public void setMultiLine( boolean multiLine ) {
    // The component is rebuilt only on an actual change. removeEditor must run before
    // createEditor, because createEditor overwrites _editor, which removeEditor uses to find what
    // to take out.
    if( _multiLine != multiLine ) {
      _multiLine = multiLine;
      _cellEditor.removeEditor();
      _cellEditor.createEditor();
      // Both flags are set so that refilling the new component changes neither _strValue nor fires
      // a property change. A null value shows the default text, or an empty string when the
      // default is also null.
      _cellEditor._settingNull = true;
      _cellEditor._settingText = true;
      try {
        _cellEditor._editor.setText( _strValue == null ? ObjectUtils.toString( _defaultValue ) : _strValue );
      }
      finally {
        _cellEditor._settingNull = false;
        _cellEditor._settingText = false;
      }
    }
  }

  private class StringCellEditor extends PropertyCellEditor implements FocusListener {

    private JTextComponent _editor;
    private String _oldValue;
    private boolean _settingNull;
    private boolean _settingText = false;
    
    private StringCellEditor() {
      initUi();
    }

    private void initUi() {
      setLayout(new BorderLayout());
      createEditor();
    }

    private void removeEditor() {
      // A single-line field sits directly in this panel. A text area sits inside a viewport inside
      // a JBScrollPane, so its grandparent is the child that must be removed.
      remove( _editor.getParent() == this ? _editor : _editor.getParent().getParent() );
    }

    private void createEditor() {

      _editor = isMultiLine()
                ? new JTextArea()
                : new StudioTextField() {
                    // Only the single-line field draws in the grey default colour, and only while
                    // its text equals the default value.
                    public Color getForeground() {
                      return _editor != null && ObjectUtils.equals( _editor.getText(), _defaultValue )
                             ? GrayedDefaultComboBoxRenderer.DEFAULT_COLOR
                             : super.getForeground();
                    }
                    public void transferFocus() {
                      // Inside a DefaultPropertiesEditorPanel, a focus transfer moves to the
                      // panel's next editor rather than to Swing's next focusable component.
                      IPropertyEditorContainer propertyEditorContainer = StringEditor.this.getPropertyEditorContainer();
                      if( propertyEditorContainer instanceof DefaultPropertiesEditorPanel ) {
                        ((DefaultPropertiesEditorPanel)propertyEditorContainer).selectNextEditor( StringEditor.this );
                      }
                      else {
                        super.transferFocus();
                      }
                    }
                  };
      _editor.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      _editor.getDocument().addDocumentListener(new DocumentHandler());
      // A rebuilt component picks up the current read-only state here, so setMultiLine needs no
      // separate call.
      _editor.setEditable( !_bReadonly );
      _editor.addFocusListener( this );
      _editor.addKeyListener( this );
      if( isMultiLine() ) {
        add( new JBScrollPane( _editor ), BorderLayout.CENTER );
      }
      else {
        add( _editor, BorderLayout.CENTER );
      }
    }

    private void changeString(String strValue, boolean bChangeUI) {
      // An equal value returns early, so no change-start event fires. Otherwise empty input is
      // stored as null; for example, "" becomes null.
      if( ObjectUtils.equals( _strValue, strValue ) ) {
        return;
      }
      
      if (StringUtils.isEmpty(strValue)) {
        _strValue = null;
      }
      else {
        _strValue = strValue;
      }

      if(bChangeUI) {
        // When the value is null, _settingNull stops the document events from copying the default
        // text back into _strValue. _settingText keeps those events from firing a property change.
        _settingNull = _strValue == null;
        try {
          _settingText = true;
          _editor.setText( _strValue == null ? ObjectUtils.toString(_defaultValue) : _strValue);
        }
        catch (Throwable e) {
          e.printStackTrace();
        }
        finally {
          _settingNull = false;
          _settingText = false;
        }
        // Setting _oldValue here makes the next user edit report its change starting from this
        // programmatic value.
        _oldValue = _strValue;
      }

      StringEditor.this.firePropertyChangeStart();
    }
    
    void clearValue() {
      try {
        // With _settingNull set, the text removal does not call changeString again. _settingText
        // stays false, so the removal still fires a property change from _oldValue to null.
        _settingNull = true;
        changeString(null, false);
        _editor.setText( _strValue );
      } finally {
        _settingNull = false;
      }
    }

    public void setReadOnly(boolean bReadonly) {
      _editor.setEditable(!bReadonly);
      revalidate();
    }

    public IPropertyEditor getEditor() {
      return StringEditor.this;
    }

    public void addFocusListenerToEditor(FocusListener listener) {
      _editor.addFocusListener(listener);
    }

    public JTextComponent getEditorComponent() {
      return _editor;
    }
    
    private class DocumentHandler implements DocumentListener {
      public void changedUpdate(DocumentEvent e) {
        checkMask();
      }
      public void insertUpdate(DocumentEvent e) {
        // Each edit goes through changeString with bChangeUI false, so the text is not written
        // back into the component.
        if( !_settingNull ) {
          changeString( _editor.getText(), false );
        }
        checkMask();
        if( !_settingText ) {
          handlePropertyUpdate();
        }
      }
      public void removeUpdate(DocumentEvent e) {
        if( !_settingNull ) {
          changeString( _editor.getText(), false );
        }
        checkMask();
        if( !_settingText ) {
          handlePropertyUpdate();
        }
      }
    }

    private void handlePropertyUpdate() {
      StringEditor.this.firePropertyChange( _oldValue, _strValue );
      // Keeping _oldValue in step means each event reports only the difference since the previous
      // one.
      _oldValue = _strValue;
    }

    public void focusGained( FocusEvent focusEvent ) {
      // Selecting the default text means the first keystroke replaces it instead of adding to it.
      if( ObjectUtils.equals( _editor.getText(), _defaultValue ) ) {
        _editor.selectAll();
      }
    }

    public void focusLost( FocusEvent focusEvent ) {
      // Nothing
    }

    private void checkMask() {
      // String.matches needs the whole text to match the mask pattern; for example, the mask
      // "[0-9]*" against "12a" turns the field red.
      if( StringEditor.this.getCharacterMask() != null && !_editor.getText().matches( StringEditor.this.getCharacterMask() ) ) {
        _editor.setBackground( Color.RED );
      }
      else {
        _editor.setBackground( DEFAULT_BACKGROUND );
      }
    }

    protected boolean isMultiLine() {
      return _multiLine;
    }
  }

}
