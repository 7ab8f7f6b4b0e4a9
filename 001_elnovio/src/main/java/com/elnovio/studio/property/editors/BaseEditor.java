/*
 * Holds the metadata that every property editor shares, namely name, description, required flag,
 * character mask and property info, together with the change listeners. init copies this metadata
 * from an IPropertyInfo. Subclasses report edits through firePropertyChangeStart while a value is
 * being edited and through firePropertyChange once it is committed. Most IPropertyEditor hooks
 * here are empty or fixed defaults that subclasses override; for example, DropDownEditor changes
 * the spacebar and arrow key answers.
 */
package com.elnovio.studio.property.editors;

import com.elnovio.studio.property.IPropertyEditor;

import gw.lang.reflect.IPresentationInfo;
import gw.lang.reflect.IPropertyInfo;

import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ObjectUtils;

public abstract class BaseEditor implements IPropertyEditor
{
  private String _strPropertyName;
  private String _strDescription;
  /**
   * Listeners are kept in registration order and duplicates are skipped on add, so each listener
   * is told once per event.
   */
  private List<PropertyEditorChangeListener> _listeners = new ArrayList<PropertyEditorChangeListener>();
  private IPropertyInfo _propInfo;
  private boolean _required;
  private String _characterMask;

  protected BaseEditor()
  {
  }

  public void clearValue()
  {
    // Clears by setting null; AbstractNumericEditor overrides this to clear through its text
    // field.
    setValue( null );
  }

  public String getPropertyName()
  {
    return _strPropertyName;
  }

  public void setPropertyName( String strPropertyName )
  {
    _strPropertyName = strPropertyName;
  }

  public void addPropertyEditorChangeListener( PropertyEditorChangeListener listener )
  {
    if( !_listeners.contains( listener ) )
    {
      _listeners.add( listener );
    }
  }

  public void removePropertyEditorChangeListener( PropertyEditorChangeListener listener )
  {
    _listeners.remove( listener );
  }

  public String getPropertyDescription()
  {
    return _strDescription;
  }

  public void setPropertyDescription( String description )
  {
    _strDescription = description;
  }

  public void init( IPropertyInfo propertyInfo )
  {
    _propInfo = propertyInfo;
    // Name and description are read straight from propertyInfo, so it must not be null. The
    // required, multi-line and mask settings are applied only when presentation info exists;
    // otherwise they keep their current values.
    setPropertyName( propertyInfo.getName() );
    setPropertyDescription( propertyInfo.getDescription() );
    IPresentationInfo presentationInfo = propertyInfo.getPresentationInfo();
    if( presentationInfo != null )
    {
      setPropertyRequired( presentationInfo.isRequired() );
      setMultiLine( presentationInfo.isMultiLine() );
      setPropertyCharacterMask( presentationInfo.getCharacterMask() );
    }
  }

  public void setPropertyRequired( boolean required )
  {
    _required = required;
  }

  public boolean isPropertyRequired()
  {
    return _required;
  }

  public void open()
  {
  }

  public void selectRange( int startSelection, int selectionEnd )
  {
  }

  public void setPropertyCharacterMask( String characterMask )
  {
    _characterMask = characterMask;
  }

  public void clearLocalUndoStack()
  {
  }

  public void setDefaultValue( Object defaultValue )
  {
  }

  public void addVariablesToIgnore( List<String> variableToIgnore )
  {
  }

  public boolean consumesUpDownArrows()
  {
    return false;
  }

  public boolean consumesSpacebar()
  {
    // The spacebar is claimed by default; DropDownEditor answers false.
    return true;
  }

  public boolean consumesEnter()
  {
    return false;
  }

  public void wasShown()
  {
  }

  public void setMultiLine( boolean multiLine )
  {
  }

  public String getCharacterMask()
  {
    return _characterMask;
  }

  public IPropertyInfo getPropertyInfo()
  {
    return _propInfo;
  }

  public void firePropertyChange( Object oldValue, Object newValue )
  {
    // Values that are equal per ObjectUtils.equals, null included, send no event. For example,
    // committing "5" over "5" notifies nobody.
    if( !ObjectUtils.equals( oldValue, newValue ) )
    {
      PropertyEditorChangeEvent event = new PropertyEditorChangeEvent( this, oldValue, newValue );
      for( PropertyEditorChangeListener l : _listeners )
      {
        l.propertyEditorChange( event );
      }
    }
  }

  protected void firePropertyChangeStart()
  {
    // This sends no values and makes no equality check, so listeners hear it whenever a subclass
    // reports an edit in progress, even one that ends with no change.
    for( PropertyEditorChangeListener listener : _listeners )
    {
      listener.propertyEditorStartChange();
    }
  }

  @Override
  public boolean isSingleLine()
  {
    return true;
  }
}
