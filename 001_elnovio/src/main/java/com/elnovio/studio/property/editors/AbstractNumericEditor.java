/*
 * Edits a numeric property as free text, checks each edit by parsing the resulting text, and
 * commits the value when the field loses focus. The inner cell editor owns the text field. An edit
 * first passes the document filter, which rejects text that does not parse and asks openForEdit
 * before it lets the edit through. The document listener then stores the text in _strValue and
 * sends a start-of-change notice. On focus loss, handlePropertyUpdate either reverts to _oldValue
 * or fires the change from _oldValue to _strValue and makes the new text the baseline.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.automation.SafeAutomatorProxy;
import com.elnovio.studio.editor.SimpleDocumentFilter;
import com.elnovio.studio.property.IPropertyEditor;
import com.elnovio.studio.property.PropertyCellEditor;
import com.elnovio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

import javax.swing.BorderFactory;
import javax.swing.JTextField;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.AbstractDocument;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public abstract class AbstractNumericEditor<T> extends BaseEditor
{
  /**
   * This is the current text, null when the field is empty. _oldValue is the last committed text,
   * the baseline that handlePropertyUpdate compares against.
   */
  private String _strValue;
  private String _oldValue;
  private NumericCellEditor _cellEditor = new NumericCellEditor();
  private boolean _bReadonly;

  public void setValue( Object value )
  {
    // A programmatic set also moves the _oldValue baseline, so a later focus loss fires no change
    // event for this value.
    _cellEditor.changeString( StringUtil.asStringOrNull( value ), true );
  }

  public String getValue()
  {
    return _strValue;
  }

  public void clearValue()
  {
    _cellEditor.clearValue();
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

  @Override
  public PropertyCellEditor getPropertyCellEditor()
  {
    return _cellEditor;
  }

  public void activate()
  {
    _cellEditor._editor.requestFocusInWindow();
  }

  private class NumericCellEditor extends PropertyCellEditor implements FocusListener
  {
    private JTextField _editor;
    private boolean _settingNull;

    private NumericCellEditor()
    {
      initUi();
    }

    private void initUi()
    {
      setLayout( new BorderLayout() );
      _editor = new JTextField();
      _editor.setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      _editor.getDocument().addDocumentListener( new DocumentHandler() );
      _editor.setEditable( !_bReadonly );
      _editor.addFocusListener( this );
      _editor.addKeyListener( this );
      ((AbstractDocument)_editor.getDocument()).setDocumentFilter( new DocumentEditFilter() );
      add( _editor, BorderLayout.CENTER );
    }

    private void changeString( String strValue, boolean bChangeUI )
    {
      // Equal strings, including null against null, return at once, so no start notice is sent.
      if( ObjectUtils.equals( _strValue, strValue ) )
      {
        return;
      }

      // Empty text is stored as null, so deleting the last digit leaves _strValue null rather than
      // "".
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
        _editor.setText( _strValue );
        // The baseline is taken after setText, because the document events that setText raises
        // rewrite _strValue on the way. Typed changes pass false here, so the baseline stays at
        // the last committed value.
        _oldValue = _strValue;
      }
      firePropertyChangeStart();
    }

    void clearValue()
    {
      try
      {
        // The flag stops the document listener from reacting while the field is emptied. _oldValue
        // is left alone, so the next handlePropertyUpdate reports the change to null. The finally
        // block clears the flag even if setText throws.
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
      _editor.setEditable( !bReadonly );
      // A read-only field also leaves focus traversal, so it cannot gain focus and trigger the
      // commit on focus loss.
      _editor.setFocusable( !bReadonly );
      revalidate();
    }

    public IPropertyEditor getEditor()
    {
      return AbstractNumericEditor.this;
    }

    public void addFocusListenerToEditor( FocusListener listener )
    {
      _editor.addFocusListener( listener );
    }

    public JTextField getEditorComponent()
    {
      return _editor;
    }

    public void focusGained( FocusEvent focusEvent )
    {
    }

    public void focusLost( FocusEvent focusEvent )
    {
      // Losing focus is the only point at which typed text is committed.
      handlePropertyUpdate();
    }

    private class DocumentHandler implements DocumentListener
    {
      public void changedUpdate( DocumentEvent e )
      {
      }

      public void insertUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( _editor.getText(), false );
        }
      }
    }

    private class DocumentEditFilter extends SimpleDocumentFilter
    {
      private boolean _isPrompting;
      private boolean _wasLastPromptAccepted;

      @Override
      public boolean acceptEdit( String insertedText )
      {
        // The whole text that would result is checked, not just the inserted part. For example,
        // with "12" and the "2" selected, typing "a" checks "1a", which is rejected if
        // getValueForText throws and acceptNonNumeric refuses it. A null insertion skips this
        // check.
        if( insertedText != null && !isNumeric( resultIfAccept( insertedText ) ) )
        {
          // Not numeric
          return false;
        }

        if( !isShowing() )
        {
          // No prompt when the editor isn't showing
          return true;
        }

        try
        {
          // _isPrompting is true only while openForEdit runs, and isPromptingForEdit reports it.
          // The answer is kept for wasLastPromptAccepted.
          _isPrompting = true;
          _wasLastPromptAccepted = openForEdit();
        }
        finally
        {
          _isPrompting = false;
        }
        return _wasLastPromptAccepted;
      }

      protected boolean isNumeric( String candidate )
      {
        // acceptNonNumeric lets a subclass pass text that does not parse. Otherwise only a
        // NumberFormatException from getValueForText counts as a failure.
        if( acceptNonNumeric( candidate ) )
        {
          return true;
        }
        try
        {
          getValueForText( candidate );
          return true;
        }
        catch( NumberFormatException e )
        {
          return false;
        }
      }

      private String resultIfAccept( String insertedText )
      {
        String oldText = _editor.getText();

        int start = _editor.getSelectionStart();
        int end = _editor.getSelectionEnd();
        // The insertion replaces the current selection. For "100" with selection 1..2, inserting
        // "5" gives "1" + "5" + "0" = "150".
        String lhs = start > 0 ? oldText.substring( 0, start ) : "";
        String rhs = end < oldText.length() ? oldText.substring( end ) : "";

        return lhs + insertedText + rhs;
      }

      @Override
      protected boolean isPromptingForEdit()
      {
        return _isPrompting;
      }

      @Override
      protected boolean wasLastPromptAccepted()
      {
        return _wasLastPromptAccepted;
      }
    }
  }

  private void handlePropertyUpdate()
  {
    // Text that does not parse, which can get this far only through acceptNonNumeric, is reverted.
    // setValue puts _oldValue back into the field, and no event is fired. Otherwise the change is
    // fired, which BaseEditor skips when the values are equal, and the text becomes the new
    // baseline.
    if( _strValue != null )
    {
      try
      {
        getValueForText( _strValue );
      }
      catch( NumberFormatException e )
      {
        setValue( _oldValue );
        _strValue = _oldValue;
        return;
      }
    }

    firePropertyChange( _oldValue, _strValue );
    _oldValue = _strValue;
  }

  @Override
  public IPropertyEditorAutomator<T> getAutomator()
  {
    return SafeAutomatorProxy.get( IPropertyEditorAutomator.class, new NumericEditorAutomator() );
  }

  protected abstract boolean acceptNonNumeric( String text );

  protected abstract T getValueForText( String text );

  public class NumericEditorAutomator implements IPropertyEditorAutomator<T>
  {
    public void setValue( T value )
    {
      // Follows the same path as typing: the text is stored without moving the baseline, shown in
      // the field, then committed so that listeners get a change event.
      _cellEditor.changeString( value.toString(), false );
      _cellEditor._editor.setText( _strValue );
      handlePropertyUpdate();
    }

    public void clear()
    {
      clearValue();
      handlePropertyUpdate();
    }

    public boolean isReadOnly()
    {
      return _bReadonly;
    }

    public T getValue()
    {
      String value = AbstractNumericEditor.this.getValue();
      // Null text maps to null; any other text is parsed by the subclass.
      return value == null ? null : getValueForText( value );
    }

    public String getDisplayedValue()
    {
      return AbstractNumericEditor.this.getValue();
    }
  }
}
