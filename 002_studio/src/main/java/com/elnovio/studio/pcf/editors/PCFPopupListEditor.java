/*
 * Provides a property editor whose text field offers a popup list of choices, with the list
 * supplied by a subclass through getModel and the typed text kept as the editor's string value.
 * Most methods use the cell editor built in init, so init must run first; building that cell
 * editor also builds the ObjectPopupListModel and the popup text field. Each text edit flows
 * through a document listener into changeString, which stores the value and signals a change
 * start, while the old/new pair is fired only when the field loses focus. Any property change
 * event refreshes the list from getModel and re-verifies the field.
 */
package com.elnovio.studio.pcf.editors;

import com.elnovio.simplexmlschema.decl.XmlAttributeDeclaration;
import com.elnovio.studio.intellitext.AbstractPopup;
import com.elnovio.studio.intellitext.IIntelliTextModel;
import com.elnovio.studio.intellitext.ListPopup;
import com.elnovio.studio.intellitext.PopupIntelliTextField;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.pcf.property.DefaultPropertiesEditorPanel;
import com.elnovio.studio.pcf.property.IPropertyEditor;
import com.elnovio.studio.pcf.property.IPropertyEditorContainer;
import com.elnovio.studio.pcf.property.PropertyCellEditor;
import com.elnovio.studio.pcf.property.editors.BaseEditor;
import com.elnovio.studio.undo.AtomicUndoManager;
import com.elnovio.studio.util.StringUtil;

import java.awt.BorderLayout;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JList;
import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;

public abstract class PCFPopupListEditor extends BaseEditor implements PropertyChangeListener
{
  /**
   * Current value, written only in changeString; empty text is stored as null, so getValue returns
   * null rather than "".
   */
  private String _strValue;
  /**
   * Last value reported on focus loss or set programmatically; it becomes the old value of the
   * next fired change.
   */
  protected WidgetCellEditor _cellEditor;
  /**
   * True only while clearValue runs, so the document listeners skip changeString while setText
   * replaces the text.
   */
  private boolean _bReadonly;
  protected ObjectPopupListModel _listModel;
  /**
   * Read when the text field is created and again during parsing and filtering, so it must be set
   * before init, as a subclass constructor does.
   */
  boolean _allowMultiSelect;

  void setAllowMultiSelect( boolean allowMultiSelect )
  {
    _allowMultiSelect = allowMultiSelect;
  }

  /**
   * When false, parseElement accepts any string as it is, without checking it against the model.
   */
  protected boolean shouldParseValue()
  {
    return true;
  }

  @Override
  public void init( XmlAttributeDeclaration propertyInfo, IPropertyEditorContainer propertyEditorContainer )
  {
    super.init( propertyInfo, propertyEditorContainer );
    // The cell editor's constructor calls createPopupListModel and therefore getModel, so a
    // subclass must have its model source ready before calling super.init.
    _cellEditor = new WidgetCellEditor();
  }

  @Override
  public String getValue()
  {
    return _strValue;
  }

  @Override
  public void clearValue()
  {
    // Delegates to the cell editor, which clears the text without each document event setting the
    // value again.
    _cellEditor.clearValue();
  }

  @Override
  public boolean isReadonly()
  {
    return _bReadonly;
  }

  @Override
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

  @Override
  public void selectRange( int startSelection, int selectionEnd )
  {
    _cellEditor.getEditorComponent().setSelectionStart( startSelection );
    _cellEditor.getEditorComponent().setSelectionEnd( selectionEnd );
  }

  @Override
  public void activate()
  {
    _cellEditor.getEditorComponent().requestFocusInWindow();
  }

  @Override
  public void propertyChange( PropertyChangeEvent evt )
  {
    // The property name is ignored here; every event rebuilds the choices.
    updateListModel();
  }

  public void updateListModel()
  {
    // Swaps in a fresh getModel result; verify and repaint follow so the field reflects the
    // refreshed list.
    _listModel.refreshModel( getModel() );

    _cellEditor._editor.verify();
    _cellEditor._editor.repaint();
  }

  @Override
  public void setValue( Object value )
  {
    // Passing true writes the text into the field and also resets the old value to the new one.
    _cellEditor.changeString( StringUtil.asStringOrNull( value ), true );
  }

  protected abstract String getPopupListModelTypeName();

  protected abstract List getModel();

  /**
   * The popup's list model; getModel and getUnfilteredModel both return the same stored list.
   */
  protected class ObjectPopupListModel extends PopupListModel
  {
    private List _widgets;

    public ObjectPopupListModel( List model )
    {
      _widgets = model;
    }

    public void refreshModel( List model )
    {
      _widgets = model;
    }

    public PopupListModel createSubset( List subset )
    {
      return new ObjectPopupListModel( subset );
    }

    public List getModel()
    {
      return _widgets;
    }

    public List getUnfilteredModel()
    {
      return _widgets;
    }

    public String getInsertionTextFrom( Object element )
    {
      return getDisplayText( element );
    }

    public String getDisplayText( Object element )
    {
      return getStringValueFromElement( element );
    }

    public String getTypeName()
    {
      return getPopupListModelTypeName();
    }

    /** Parses a string according to the subclasses semantics of what type this model represents. */
    public Object parseElement( String strValue )
    {
      if( !shouldParseValue() )
      {
        return strValue;
      }

      // Multi-select: each comma token is trimmed and must be in a fresh call to the outer
      // getModel. For example, "a, b" passes only if both "a" and "b" are present. The whole
      // string is returned on success, and it is also accepted when tokenize returns null.
      if( _allowMultiSelect )
      {
        String[] values = StringUtil.tokenize( strValue, ',' );
        if( values != null )
        {
          for( String value : values )
          {
            if( !getModel().contains( value.trim() ) )
            {
              return null;
            }
          }
        }
        return strValue;
      }

      // Single selection: accepted only if some element's display text equals the whole string
      // exactly; an empty list gives null.
      for( Object widget : _widgets )
      {
        if( StringUtils.equals( getStringValueFromElement( widget ), strValue ) )
        {
          return strValue;
        }
      }

      return null;
    }

    public IIntelliTextModel getFilteredModel( String strPrefix )
    {
      // With multi-select the popup shows the whole list whatever has been typed; otherwise the
      // superclass filters by prefix.
      if( doFilter() )
      {
        return super.getFilteredModel( strPrefix );
      }
      else
      {
        return createSubset( getUnfilteredModel() );
      }
    }

    protected boolean doFilter()
    {
      return !_allowMultiSelect;
    }
  }

  /**
   * The default assumes string elements and casts; subclasses with other element types override
   * it.
   */
  protected String getStringValueFromElement( Object element )
  {
    return (String)element;
  }

  protected ObjectPopupListModel createPopupListModel()
  {
    return new ObjectPopupListModel( getModel() );
  }

  class WidgetCellEditor extends PropertyCellEditor implements FocusListener
  {
    private PopupIntelliTextField _editor;
    /**
     * Old value paired with _strValue when focusLost fires the change.
     */
    private String _oldValue;
    private boolean _settingNull;

    private String getText()
    {
      return _editor.getEditor().getText();
    }

    private void setText( String str )
    {
      _editor.getEditor().setText( str );
    }

    private WidgetCellEditor()
    {
      initUi();
    }

    private void initUi()
    {
      setLayout( new BorderLayout() );
      createEditor();
    }

    private void createEditor()
    {
      // Assigns the outer class's list model, so updateListModel can refresh it once the cell
      // editor exists.
      _listModel = createPopupListModel();
      _editor = new PopupIntelliTextField( null, new AtomicUndoManager(), _listModel, false, _allowMultiSelect )
      {
        protected AbstractPopup getIntelliTextPopup()
        {
          return new ListPopup( getEditor(), (PopupListModel)getIntelliTextModel(), false )
          {
            protected String filterDisplay()
            {
              // The full current text serves as the filter prefix, and the first filtered row is
              // preselected.
              String strPrefix = getEditor().getText();
              JList jList = getJList();
              jList.setModel( (PopupListModel)_model.getFilteredModel( strPrefix ) );
              jList.setSelectedIndex( 0 );
              jList.revalidate();
              jList.repaint();
              return strPrefix;
            }

            @Override
            protected boolean completeValueIfSingleMatch( String strFilter )
            {
              // Always false, so a single remaining match is not completed into the text.
              return false;
            }
          };
        }

        @Override
        public void transferFocus()
        {
          // Inside a DefaultPropertiesEditorPanel focus moves to the next property editor;
          // otherwise normal Swing traversal applies.
          IPropertyEditorContainer propertyEditorContainer = PCFPopupListEditor.this.getPropertyEditorContainer();
          if( propertyEditorContainer instanceof DefaultPropertiesEditorPanel )
          {
            ((DefaultPropertiesEditorPanel)propertyEditorContainer).selectNextEditor( PCFPopupListEditor.this );
          }
          else
          {
            super.transferFocus();
          }
        }
      };
      _editor.getEditor().setBorder( BorderFactory.createEmptyBorder( 1, 2, 1, 2 ) );
      JTextComponent editorComponent = _editor.getEditor();
      // Focus loss is where the edited value is committed through handlePropertyUpdate.
      editorComponent.addFocusListener( this );
      editorComponent.addKeyListener( this );
      Document document = editorComponent.getDocument();
      document.addDocumentListener( new DocumentHandler() );
      add( _editor, BorderLayout.CENTER );
    }

    /**
     * Each insert, remove or attribute change copies the whole text into the value with bChangeUI
     * false, so the field is not rewritten during its own edit.
     */
    private class DocumentHandler implements DocumentListener
    {
      public void changedUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( getText(), false );
        }
      }

      public void insertUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( getText(), false );
        }
      }

      public void removeUpdate( DocumentEvent e )
      {
        if( !_settingNull )
        {
          changeString( getText(), false );
        }
      }
    }

    protected void changeString( String strValue, boolean bChangeUI )
    {
      // The check runs before empty text is mapped to null, so going from null to "" still reaches
      // firePropertyChangeStart.
      if( ObjectUtils.equals( _strValue, strValue ) )
      {
        return;
      }
      if( StringUtils.isEmpty( strValue ) )
      {
        _strValue = null;
      }
      else
      {
        _strValue = strValue;
      }

      // Only programmatic sets write to the field and move _oldValue; typed edits wait for focus
      // loss.
      if( bChangeUI )
      {
        setText( _strValue );
        _oldValue = _strValue;
      }

      // Signals that an edit began; the committed old/new pair is fired only from focusLost.
      PCFPopupListEditor.this.firePropertyChangeStart();
    }

    void clearValue()
    {
      try
      {
        // The flag is set before the value is cleared and the text is reset to match, and the
        // finally block clears it even if either step throws.
        _settingNull = true;
        changeString( null, false );
        setText( _strValue );
      }
      finally
      {
        _settingNull = false;
      }
    }

    public void setReadOnly( boolean bReadonly )
    {
      // Turning off focusability as well keeps a read-only field out of focus traversal.
      getEditorComponent().setEditable( !bReadonly );
      getEditorComponent().setFocusable( !bReadonly );
      this.revalidate();
    }

    public IPropertyEditor getEditor()
    {
      return PCFPopupListEditor.this;
    }

    public void addFocusListenerToEditor( FocusListener listener )
    {
      _editor.addFocusListener( listener );
    }

    public JTextComponent getEditorComponent()
    {
      return _editor.getEditor();
    }

    private void handlePropertyUpdate()
    {
      // Fires before updating _oldValue, so the next focus loss compares against what was just
      // reported.
      PCFPopupListEditor.this.firePropertyChange( _oldValue, _strValue );
      _oldValue = _strValue;
    }

    public void focusGained( FocusEvent focusEvent )
    {
    }

    public void focusLost( FocusEvent focusEvent )
    {
      handlePropertyUpdate();
    }
  }
}
