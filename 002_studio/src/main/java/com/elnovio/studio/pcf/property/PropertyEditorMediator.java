/*
 * Keeps one property editor and the XML attribute it edits in step, and relays edits to listeners.
 * On construction it pushes the read-only flag and default value into the editor, loads the
 * current attribute value, and only then registers itself for editor changes. When the editor
 * reports a change, it reads the old attribute value and writes the new one to the tag. It then
 * notifies listeners registered for that property name, followed by those registered for all
 * properties under the null key. The container's ignore-value-changes flag keeps writes from
 * nesting.
 */
package com.elnovio.studio.pcf.property;

import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.editors.PCFPopupListEditor;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.property.editors.PropertyEditorChangeEvent;
import com.elnovio.studio.pcf.property.editors.PropertyEditorChangeListener;
import com.elnovio.studio.util.StringUtil;
import com.intellij.psi.xml.XmlTag;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PropertyEditorMediator implements PropertyEditorChangeListener
{
  private IPropertyEditorContainer _panel;
  private IPropertyEditor          _editor;
  private String                   _defaultValue;

  /**
   * Listeners are grouped by property name, and the null key holds listeners for every property;
   * HashMap permits that null key. The wrapper synchronizes map operations but not the ArrayLists
   * stored in it.
   */
  private Map<String, List<PropertyChangeListener>> listeners = Collections.synchronizedMap( new HashMap<>() );

  public PropertyEditorMediator( IPropertyEditorContainer panel, IPropertyEditor editor, boolean bReadonly, String defaultValue )
  {
    _panel = panel;
    _editor = editor;
    init( bReadonly, defaultValue );
  }

  private List<PropertyChangeListener> getPropertyChangeListeners( String propertyName )
  {
    // Creates and stores an empty list on first lookup, so looking up a name that has no listeners
    // still adds an entry.
    return listeners.computeIfAbsent( propertyName, k-> new ArrayList<>() );
  }

  public void addPropertyChangeListener( PropertyChangeListener listener )
  {
    addPropertyChangeListener( null, listener );
  }

  public void removePropertyChangeListener( PropertyChangeListener listener )
  {
    removePropertyChangeListener( null, listener );
  }

  public void addPropertyChangeListener( String propertyName, PropertyChangeListener listener )
  {
    List<PropertyChangeListener> l = getPropertyChangeListeners( propertyName );
    l.add( listener );
  }

  public void removePropertyChangeListener( String propertyName, PropertyChangeListener listener )
  {
    // Uses a plain get rather than the creating lookup, so a removal never adds an empty entry.
    List<PropertyChangeListener> l = listeners.get( propertyName );
    if( l != null )
    {
      l.remove( listener );
    }
  }

  private void init( boolean bReadonly, String defaultValue )
  {
    _editor.setReadonly( bReadonly );
    _defaultValue = defaultValue;
    _editor.setDefaultValue( _defaultValue );
    // The listener is added on the next line, after this initial setValue, so any change event
    // fired while loading cannot reach this mediator.
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );
    _editor.addPropertyEditorChangeListener( this );
  }

  public void updateUIValue()
  {
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );
  }

  /**
   * Returns the attribute text when the attribute is present and the declared default otherwise;
   * it returns null only when the container has no tag.
   */
  private Object getModelValue( String strProperty )
  {
    XmlTag tag = _panel.getXmlTag();
    if( tag != null )
    {
      String attributeValue = PCFPsiUtil.getAttributeValue( tag, strProperty );
      return attributeValue != null ? attributeValue : _editor.getPropertyInfo().getDefault();
    }
    return null;
  }

  private void setModelValue( String strProperty, Object value )
  {
    // Skips the write while the container is already ignoring changes, which stops nested writes;
    // the finally block clears the flag even if the write throws.
    if( _panel.isIgnoringValueChanges() )
    {
      return;
    }

    _panel.setIgnoringValueChanges( true );
    try
    {
      XmlTag tag = _panel.getXmlTag();
      if( tag != null )
      {
        String asStringOrNull = StringUtil.asStringOrNull( value );
        // A value equal to the default passes null instead of the text. For example, with default
        // "true" and new value "true", setAttributeValue receives null.
        if( _defaultValue != null && _defaultValue.equals( asStringOrNull ) )
        {
          PCFPsiUtil.setAttributeValue( tag, strProperty, null );
        }
        else
        {
          PCFPsiUtil.setAttributeValue( tag, strProperty, asStringOrNull );
        }
        
        // Labels are refreshed only when the property owner is an XMLNodePanel.
        if( _panel.getPropertyOwner() instanceof XMLNodePanel )
        {
          _panel.getPropertyOwner().getPCFBuilder().refreshLabels( (XMLNodePanel)_panel.getPropertyOwner() );
        }
      }
    }
    finally
    {
      _panel.setIgnoringValueChanges( false );
    }
  }

  public void propertyEditorChange( PropertyEditorChangeEvent event )
  {
    String propertyName = _editor.getPropertyName();
    // Read before the write, so the event carries the prior attribute text or default as its old
    // value.
    Object oldValue = getModelValue( propertyName );
    Object newValue = _editor.getValue();
    setModelValue( propertyName, newValue );
    PropertyChangeEvent e = new PropertyChangeEvent( _panel.getXmlTag(), propertyName, oldValue, newValue );
    // Name-specific listeners are notified before the catch-all listeners registered under null.
    getPropertyChangeListeners( propertyName ).forEach( l -> l.propertyChange( e ) );
    getPropertyChangeListeners( null ).forEach( l -> l.propertyChange( e ) );
  }

  public void propertyEditorStartChange()
  {
    _panel.startPropertyChange();
  }

  public void refresh()
  {
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );

    // Popup list editors also rebuild their list model after the value is reloaded.
    if( _editor instanceof PCFPopupListEditor )
    {
      ((PCFPopupListEditor)_editor).updateListModel();
    }
  }
}
