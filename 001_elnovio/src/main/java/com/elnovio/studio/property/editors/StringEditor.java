/*
 * Property editor for string values, shown in a single-line text field or a scrolling text area
 * inside an inner cell editor. Each document insert or removal copies the text into _strValue,
 * with empty text stored as null, and fires a change-start event. The old/new change event fires
 * only on focus loss or through the automator. A null value displays the default value's text,
 * which the single-line field colours with GrayedDefaultComboBoxRenderer.DEFAULT_COLOR and selects
 * on focus. _settingNull keeps the document listener from reading back text that the code writes
 * itself.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.GosuEditorKit;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.property.IPropertyEditor;
import com.elnovio.studio.property.PropertyCellEditor;
import com.elnovio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public class StringEditor extends BaseEditor
{
  private String _strValue;
  private StringCellEditor _cellEditor = new StringCellEditor();
  private boolean _bReadonly;
  private Object _defaultValue;
  /**
   * Restored by checkMask whenever the text satisfies the character mask or no mask is set.
   */
  private static final Color DEFAULT_BACKGROUND = UIManager.getColor( "TextField.background" );
  private boolean _multiLine;

  public void setValue( Object oVal )
  {
    // A value equal to the default is stored as null, e.g. with default "abc", setValue("abc")
    // leaves _strValue null while the field shows "abc".
    _cellEditor.changeString( ObjectUtils.equals( oVal, _defaultValue ) ? null : StringUtil.asStringOrNull( oVal ), true );
  }

  public String getValue()
  {
    // Null for empty text and for values equal to the default.
    return _strValue;
  }

  public void clearValue()
  {
    _cellEditor.clearValue();
  }

  public void setDefaultValue( Object defVal )
  {
    _defaultValue = defVal;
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

  public PropertyCellEditor getPropertyCellEditor()
  {
    return _cellEditor;
  }

  public void selectRange( int startSelection, int selectionEnd )
  {
    _cellEditor._editor.setSelectionStart( startSelection );
    _cellEditor._editor.setSelectionEnd( selectionEnd );
  }

  public void activate()
  {
    _cellEditor._editor.requestFocusInWindow();
  }

  /**
   * Rebuilds the component only when the mode actually changes; _multiLine is updated first
   * because createEditor reads it to choose the component type.
   */
  public void setMultiLine( boolean multiLine )
  {
    if( _multiLine != multiLine )
    {
      _multiLine = multiLine;
      _cellEditor.removeEditor();
      _cellEditor.createEditor();
      try
      {
        // Writing the default text for a null value must not be read back as a real value, so the
        // listener is muted for that write.
        _cellEditor._settingNull = _strValue == null;
        _cellEditor._editor.setText( _strValue == null ? ObjectUtils.toString( _defaultValue ) : _strValue );
      }
      finally
      {
        _cellEditor._settingNull = false;
      }
    }
  }

  private class StringCellEditor extends PropertyCellEditor implements FocusListener
  {
    private JTextComponent _editor;

    private String _oldValue;
    private boolean _settingNull; // true iff we're setting string to null

    private StringCellEditor()
    {
      initUi();
    }

    private void initUi()
    {
      setLayout( new BorderLayout() );
      createEditor();
    }

    private void removeEditor()
    {
      // In multi-line mode the text area sits inside a JScrollPane, so the scroll pane is removed
      // instead of the text area.
      remove( _editor.getParent() == this ? _editor : SwingUtilities.getAncestorOfClass( JScrollPane.class, _editor ) );
    }

    private void createEditor()
    {
      // The _editor null check covers calls to getForeground made before the new field has been
      // assigned to _editor.
      _editor = this.isMultiLine()
                ? new JTextArea()
                : new JTextField()
                {
                  public Color getForeground()
                  {
                    if( _editor != null && ObjectUtils.equals( _editor.getText(), _defaultValue ) )
                    {
                      return GrayedDefaultComboBoxRenderer.DEFAULT_COLOR;
                    }
                    else
                    {
                      return super.getForeground();
                    }
                  }
                };
      _editor.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      _editor.getDocument().addDocumentListener( new DocumentHandler() );
      _editor.setEditable( !_bReadonly );
      _editor.addFocusListener( this );
      _editor.addKeyListener( this );
      ((AbstractDocument)_editor.getDocument()).setDocumentFilter( new DocumentEditFilter() );
      if( this.isMultiLine() )
      {
        add( new JScrollPane( _editor ), BorderLayout.CENTER );
      }
      else
      {
        add( _editor, BorderLayout.CENTER );
      }
    }

    private void changeString( String strValue, boolean bChangeUI )
    {
      // An unchanged value returns early and fires no start event; "" and null differ here, so ""
      // over a null value still runs and fires.
      if( ObjectUtils.equals( _strValue, strValue ) )
      {
        return;    // value hasn't changed.
      }

      // Empty text is normalised to null, e.g. "" is stored as null.
      if( StringUtils.isEmpty( strValue ) )
      {
        _strValue = null;
      }
      else
      {
        _strValue = strValue;
      }

      if( bChangeUI )
      {
        try
        {
          // With bChangeUI the field shows the value (or the default text for null), and _oldValue
          // is reset so the next focus loss compares against this value.
          _settingNull = _strValue == null;
          _editor.setText( _strValue == null ? ObjectUtils.toString( _defaultValue ) : _strValue );
        }
        finally
        {
          _settingNull = false;
        }
        _oldValue = _strValue;
      }

      // Fires on every real change, whether it came from the UI or from code.
      firePropertyChangeStart();
    }

    void clearValue()
    {
      try
      {
        // The flag mutes the listener while the field is emptied; changeString with false leaves
        // the text alone, so setText clears it directly instead of showing the default.
        _settingNull = true;
        changeString( null, false );
        _editor.setText( _strValue );
      }
      finally
      {
        _settingNull = false;
      }
    }

    public void setReadOnly( boolean bReadonly )
    {
      // Applies only to the current component; a rebuilt component gets editability from
      // _bReadonly in createEditor.
      _editor.setEditable( !bReadonly );
      _editor.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor()
    {
      return StringEditor.this;
    }

    public void addFocusListenerToEditor( FocusListener listener )
    {
      _editor.addFocusListener( listener );
    }

    public JTextComponent getEditorComponent()
    {
      return _editor;
    }

    private class DocumentHandler implements DocumentListener
    {
      /**
       * Attribute-only changes leave the text as is, so only the mask is rechecked.
       */
      public void changedUpdate( DocumentEvent e )
      {
        checkMask();
      }

      public void insertUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
        checkMask();
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
        checkMask();
      }
    }

    private void handlePropertyUpdate()
    {
      // Reports the change since the last report or UI write, then moves the baseline to the
      // current value.
      firePropertyChange( _oldValue, _strValue );
      _oldValue = _strValue;
    }

    public void focusGained( FocusEvent focusEvent )
    {
      // Preselect the default value
      if( ObjectUtils.equals( _editor.getText(), _defaultValue ) )
      {
        _editor.selectAll();
      }
    }

    public void focusLost( FocusEvent focusEvent )
    {
      handlePropertyUpdate();
    }

    private void checkMask()
    {
      // Highlight text that does not match the character mask
      if( getCharacterMask() != null && !_editor.getText().matches( getCharacterMask() ) )
      {
        _editor.setBackground( GosuEditorKit.getStylePreferences().getBackground( -90 ) );
      }
      else
      {
        _editor.setBackground( DEFAULT_BACKGROUND );
      }
    }

    protected boolean isMultiLine() {return _multiLine;}

    private class DocumentEditFilter extends SimpleDocumentFilter
    {
      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      public boolean acceptEdit( String insertedText )
      {
        // Edits made while the cell editor is not on screen are accepted without prompting.
        if( !StringCellEditor.this.isShowing() )
        {
          return true;
        }
        try
        {
          _isPrompting = true;
          // The flag is true only while openForEdit runs, and its answer is kept for
          // wasLastPromptAccepted.
          _wasLastPromptAccepted = openForEdit();
        }
        finally
        {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }

      protected boolean isPromptingForEdit()
      {
        return _isPrompting;
      }

      protected boolean wasLastPromptAccepted()
      {
        return _wasLastPromptAccepted;
      }
    }
  }

  public IPropertyEditorAutomator<String> getAutomator()
  {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new StringEditorAutomator() );
  }

  public class StringEditorAutomator implements IPropertyEditorAutomator<String>
  {
    public void setValue( String newValue )
    {
      // The field is set from the normalised value, so empty input empties the field instead of
      // showing the default; the change event fires at once, without waiting for focus loss.
      _cellEditor.changeString( newValue, false );
      _cellEditor._editor.setText( _strValue );
      _cellEditor.handlePropertyUpdate();
    }

    public void clear()
    {
      StringEditor.this.clearValue();
      _cellEditor.handlePropertyUpdate();
    }

    public boolean isReadOnly()
    {
      return _bReadonly;
    }
    
    public String getValue()
    {
      return StringEditor.this.getValue();
    }

    public String getDisplayedValue()
    {
      // Same as getValue, so it is null while the field is showing the default text.
      return getValue();
    }
  }

}
