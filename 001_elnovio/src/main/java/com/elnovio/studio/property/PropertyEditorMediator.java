/*
 * Binds one property editor to the objects its container is editing. It loads the editor from the
 * model at construction and again on refresh or updateUIValue, and it writes the editor's value
 * back to the objects whenever the editor reports a change. Lookup uses the editor's own property
 * info, or failing that the property of that name on each object's runtime type.
 */
package com.elnovio.studio.property;

import com.elnovio.studio.property.editors.PropertyEditorChangeEvent;
import com.elnovio.studio.property.editors.PropertyEditorChangeListener;

import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;

import java.util.List;

public class PropertyEditorMediator implements PropertyEditorChangeListener
{
  private IPropertyEditorContainer _panel;
  private IPropertyEditor _editor;

  public PropertyEditorMediator( IPropertyEditorContainer panel, IPropertyEditor editor, boolean bReadonly,
                                 String defaultValue )
  {
    _panel = panel;
    _editor = editor;
    init( bReadonly, defaultValue );
  }

  private void init( boolean bReadonly, String defaultValue )
  {
    _editor.setReadonly( bReadonly );
    _editor.setDefaultValue( defaultValue );
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );
    // The undo stack is cleared after the initial load, and the listener is added after it, so
    // loading the model value is neither undoable nor written back.
    _editor.clearLocalUndoStack();
    _editor.addPropertyEditorChangeListener( this );
  }

  public void updateUIValue()
  {
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );
  }

  private Object getModelValue( String strProperty )
  {
    // The first object that yields an accessible property supplies the value. A null list returns
    // null quietly; an empty list or no match prints a message and then returns null.
    List<?> objs = _panel.getObjects();
    if( objs != null )
    {
      for( Object obj : objs )
      {
        IPropertyInfo pi = _editor.getPropertyInfo();
        if( pi == null )
        {
          IType type = TypeSystem.getFromObject( obj );
          pi = type.getTypeInfo().getProperty( strProperty );
        }
        if( pi != null && pi.getAccessor() != null )
        {
          return pi.getAccessor().getValue( obj );
        }
      }
      System.out.println( "Did not find property for: " + strProperty );
    }
    return null;
  }

  private void setModelValue( String strProperty, Object value )
  {
    // The container's flag acts as a reentrancy guard, so a change raised while a write is running
    // is dropped. The finally block resets the flag even if a setter throws.
    if( _panel.isIgnoringValueChanges() )
    {
      return;
    }

    _panel.setIgnoringValueChanges( true );
    try
    {
      List<?> objs = _panel.getObjects();
      if( objs != null )
      {
        for( Object obj : objs )
        {
          IPropertyInfo pi = _editor.getPropertyInfo();
          if( pi == null )
          {
            IType type = TypeSystem.getFromObject( obj );
            pi = type.getTypeInfo().getProperty( strProperty );
          }
          if( pi != null && pi.getAccessor() != null )
          {
            // Each object that has the property gets the same value; objects without it are
            // skipped.
            pi.getAccessor().setValue( obj, value );
          }
        }
      }
    }
    finally
    {
      _panel.setIgnoringValueChanges( false );
    }
  }

  //------------------------------------------------------
  // PropertyEditorChangeListener impl
  //------------------------------------------------------

  @Override
  public void propertyEditorChange( PropertyEditorChangeEvent event )
  {
    setModelValue( _editor.getPropertyName(), _editor.getValue() );
  }

  @Override
  public void propertyEditorStartChange()
  {
    _panel.startPropertyChange();
  }

  public void refresh()
  {
    _editor.setValue( getModelValue( _editor.getPropertyName() ) );
  }
}
