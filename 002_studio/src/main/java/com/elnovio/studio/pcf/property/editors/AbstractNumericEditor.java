/*
 * A property editor that keeps a property's value as the text of a single text field and accepts
 * that text only when the subclass can parse it. Each edit updates the pending string through a
 * document listener and signals the start of a change. Losing focus then either commits the string
 * or, if parsing throws NumberFormatException, restores the last committed text. The outer editor
 * and its inner cell editor share _strValue and _oldValue, with _oldValue marking the last
 * committed or programmatically set value.
 */
package com.elnovio.studio.pcf.property.editors;

import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.util.StringUtil;
import com.elnovio.studio.util.StudioTextField;
import com.intellij.ui.components.JBTextField;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractNumericEditor<T> extends BaseEditor {
  /**
   * Current text of the field, normalised so that an empty field is null rather than "".
   */
  private String _strValue;
  /**
   * Last committed value; focus loss compares against it when firing a change and falls back to it
   * when parsing fails.
   */
  private String _oldValue;
  private NumericCellEditor _cellEditor = new NumericCellEditor();
  private boolean _bReadonly;

  @Override
  public void setValue( Object strValue ) {
    // Passing true writes the text into the field and also resets _oldValue, so a later focus loss
    // does not report this programmatic value as a user change.
    _cellEditor.changeString( StringUtil.asStringOrNull( strValue ), true );
  }

  @Override
  public String getValue() {
    // Returns the raw text, not the parsed value of type T.
    return _strValue;
  }

  @Override
  public void clearValue() {
    _cellEditor.clearValue();
  }

  @Override
  public boolean isReadonly() {
    return _bReadonly;
  }

  @Override
  public void setReadonly( boolean bReadonly ) {
    _bReadonly = bReadonly;
    // initUi reads _bReadonly only while the field initializer builds the cell editor, so every
    // later change must reach the text field through this call.
    _cellEditor.setReadOnly( bReadonly );
  }

  @Override
  public PropertyCellEditor getPropertyCellEditor() {
    return _cellEditor;
  }

  @Override
  public void activate() {
    _cellEditor._editor.requestFocusInWindow();
  }

  /**
   * Runs on focus loss. If the committed value is "12" and the user types "12a", getValueForText
   * throws, the text reverts to "12" and no event fires. Typing "15" instead fires a change from
   * "12" to "15". A null (empty) text skips parsing, so clearing the field commits null.
   */
  private void handlePropertyUpdate() {
    if( _strValue != null ) {
      try {
        getValueForText( _strValue );
      }
      catch( NumberFormatException e ) {
        setValue( _oldValue );
        _strValue = _oldValue;
        return;
      }
    }
    // Notify others there was a change
    firePropertyChange( _oldValue, _strValue );
    // _oldValue is updated only after listeners run, so the event carries the previous committed
    // value.
    _oldValue = _strValue;
  }

  protected abstract boolean acceptNonNumeric( String string );

  /**
   * Invalid text must raise NumberFormatException for the revert in handlePropertyUpdate to
   * happen; any other exception escapes from focus handling.
   */
  abstract protected T getValueForText( String strEditorValue );

  /**
   * The Swing component placed in the property table. It listens to its own text field for focus
   * loss and passes itself as the field's key listener.
   */
  private class NumericCellEditor extends PropertyCellEditor implements FocusListener {
    private JBTextField _editor;
    /**
     * Set while clearValue writes the text, so the document listener does not feed that write back
     * into changeString.
     */
    private boolean _settingNull;

    private NumericCellEditor() {
      initUi();
    }

    private void initUi() {
      setLayout( new BorderLayout() );
      _editor = new StudioTextField() {
        public void transferFocus() {
          // Inside a DefaultPropertiesEditorPanel, Tab moves to the next editor of the panel;
          // anywhere else normal Swing focus traversal applies.
          final IPropertyEditorContainer propertyEditorContainer = getPropertyEditorContainer();
          if( propertyEditorContainer instanceof DefaultPropertiesEditorPanel ) {
            ((DefaultPropertiesEditorPanel)propertyEditorContainer).selectNextEditor( AbstractNumericEditor.this );
          }
          else {
            super.transferFocus();
          }
        }
      };
      _editor.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      _editor.getDocument().addDocumentListener( new DocumentHandler() );
      _editor.setEditable( !_bReadonly );
      _editor.addFocusListener( this );
      _editor.addKeyListener( this );
      add( _editor, BorderLayout.CENTER );
    }

    /**
     * @param strValue     - New string value
     * @param bChangeUI    - Force a UI change
     */
    private void changeString( String strValue, boolean bChangeUI ) {
      // Identical text returns early, so no start event fires for it; "" still differs from a null
      // value and is then normalised to null.
      if( ObjectUtils.equals( _strValue, strValue ) ) {
        return;
      }
      if( StringUtils.isEmpty( strValue ) ) {
        _strValue = null;
      }
      else {
        _strValue = strValue;
      }
      if( bChangeUI ) {
        // The value changed set it on the UI
        _editor.setText( _strValue );
        _oldValue = _strValue;
      }
      // The start event fires for every real change, including each keystroke, while the completed
      // change fires only on focus loss.
      firePropertyChangeStart();
    }

    void clearValue() {
      _settingNull = true;
      try {
        // bChangeUI is false, so _oldValue keeps the previous value and the next focus loss
        // reports a change from it to null.
        changeString( null, false );
        _editor.setText( _strValue );
      }
      finally {
        _settingNull = false;
      }
    }

    public void setReadOnly( boolean bReadonly ) {
      _editor.setEditable( !bReadonly );
      // We additionally disable the focus of the text field since we want the tab
      // to jump to the next editor. This is especially important when you have read
      // only properties in the list: Without the ability to focus you cannot jump
      // back to the editor you came from when you reverse the TAB order with SHIFT-TAB.
      _editor.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor() {
      return AbstractNumericEditor.this;
    }

    @Override
    public void addFocusListenerToEditor( FocusListener listener ) {
      _editor.addFocusListener( listener );
    }

    @Override
    public JTextField getEditorComponent() {
      return _editor;
    }

    public void focusGained( FocusEvent focusEvent ) {
      // ignored
    }

    public void focusLost( FocusEvent focusEvent ) {
      handlePropertyUpdate();
    }

    private class DocumentHandler implements DocumentListener {
      public void changedUpdate( DocumentEvent e ) {
        // ignored
      }

      /**
       * Insertions and removals both re-read the whole text instead of applying the delta.
       */
      public void insertUpdate( DocumentEvent e ) {
        if( !_settingNull ) {
          changeString( _editor.getText(), false );
        }
      }

      public void removeUpdate( DocumentEvent e ) {
        if( !_settingNull ) {
          changeString( _editor.getText(), false );
        }
      }
    }
  }


}
