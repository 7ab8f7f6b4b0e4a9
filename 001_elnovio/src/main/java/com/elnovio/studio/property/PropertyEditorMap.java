/*
 * Singleton registry that maps property feature types to editor classes. The constructor seeds it
 * with string, integer, boolean, enum, type-key and expression types, and putEditor can add or
 * replace entries later, with the last one for a type winning. getEditorInstance normalizes a
 * property's type and looks it up along its supertype chain, falling back to StringEditor. It then
 * instantiates the class, initializes it and attaches its cell editor to the given container.
 */
package com.elnovio.studio.property;

import com.elnovio.commons.typelist.TypeKeyImpl;
import com.elnovio.pl.web.schema.PCFXMLAttributePropertyInfo;
import com.elnovio.studio.property.editors.EnumEditor;
import com.elnovio.studio.property.editors.ForcesDefaultBooleanEditor;
import com.elnovio.studio.property.editors.IntegerEditor;
import com.elnovio.studio.property.editors.PCFExpressionEditor;
import com.elnovio.studio.property.editors.StringEditor;
import com.elnovio.studio.property.editors.TypeKeyEditor;

import gw.entity.ITypeList;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.IType;
import gw.lang.reflect.TypeSystem;
import gw.lang.reflect.java.IJavaEnumType;
import gw.lang.reflect.java.IJavaType;
import gw.xml.parser2.XMLAttributePropertyInfo;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

public class PropertyEditorMap
{
  private static final PropertyEditorMap INSTANCE = new PropertyEditorMap();

  private Map<IType, Class<? extends IPropertyEditor>> _map = new HashMap<IType, Class<? extends IPropertyEditor>>();

  public static PropertyEditorMap instance()
  {
    return INSTANCE;
  }

  protected PropertyEditorMap()
  {
    init();
  }

  private void init()
  {
    putEditor( IJavaType.STRING, StringEditor.class );
    putEditor( IJavaType.INTEGER, IntegerEditor.class );
    putEditor( IJavaType.BOOLEAN, ForcesDefaultBooleanEditor.class );
    putEditor( IJavaType.ENUM, EnumEditor.class );
    putEditor( TypeSystem.get( TypeKeyImpl.class ), TypeKeyEditor.class );
    putEditor( XMLAttributePropertyInfo.EXPRESSION_TYPE, PCFExpressionEditor.class );
    putEditor( XMLAttributePropertyInfo.STATEMENT_TYPE, PCFExpressionEditor.class );
    putEditor( PCFXMLAttributePropertyInfo.LOCATION_REF_TYPE, PCFExpressionEditor.class );
    putEditor( PCFXMLAttributePropertyInfo.TYPE_REF_EXPRESSION_TYPE, PCFExpressionEditor.class );
  }

  public void putEditor( IType type, Class<? extends IPropertyEditor> editorClass )
  {
    _map.put( type, editorClass );
  }

  public Class<? extends IPropertyEditor> getEditor( IType type )
  {
    return _map.get( type );
  }

  public IPropertyEditor getEditorInstance( IPropertyInfo pi, IPropertyEditorContainer propertyEditorContainer )
  {
    IPropertyEditor editor = null;

    IType type = pi.getFeatureType();
    IType currType = type;
    // Every Java enum type shares the single Enum lookup key, and every type list shares the
    // TypeKeyImpl entry.
    if( type instanceof IJavaEnumType )
    {
      currType = TypeSystem.get( Enum.class );
    }
    else if( type instanceof ITypeList )
    {
      currType = TypeSystem.get( TypeKeyImpl.class );
    }
    Class<? extends IPropertyEditor> editorClass = null;
    while( editorClass == null && currType != null )
    {
      // A parameterized type is looked up by its generic type, so List<String> is found under
      // List. On a miss, the loop climbs getSupertype until an entry is found or the chain reaches
      // null, so a subclass gets the editor of its nearest registered ancestor.
      editorClass = _map.get( currType.isParameterizedType() ? currType.getGenericType() : currType );
      if( editorClass == null )
      {
        currType = currType.getSupertype();
      }
    }

    if( editorClass == null )
    {
      System.out.println( "No property editor registered for type: " + (type == null ? "null" : type.getName()) );
      editorClass = StringEditor.class;
    }
    if( editorClass != null )
    {
      try
      {
        // The no-argument constructor is tried first. If it throws, a constructor taking an IType
        // is tried with the property's original type rather than the normalized lookup type. A
        // failure there is rethrown wrapped in a RuntimeException.
        editor = editorClass.newInstance();
      }
      catch( Exception e )
      {
        try
        {
          Constructor<? extends IPropertyEditor> constructor = editorClass.getConstructor( IType.class );
          editor = constructor.newInstance( type );
        }
        catch( Exception e1 )
        {
          throw new RuntimeException( e1 );
        }
      }
    }
    if( editor != null )
    {
      // The container is attached here so that the cell editor's openForEdit has a gatekeeper.
      editor.init( pi );
      editor.getPropertyCellEditor().setContainer( propertyEditorContainer );
    }

    return editor;
  }
}
