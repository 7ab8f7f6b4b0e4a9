/*
 * Describes a property by a fixed name and a type name, with no accessor. The type is not held:
 * getFeatureType resolves the full name through the type system again on every call.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.PropertyInfoBase;
import gw.lang.reflect.TypeSystem;

/**
 * A type directly in a package type; the type is loaded when asked for.
 */
public class TypePropertyInfo extends PropertyInfoBase
{
  private String _strName;
  private String _strTypeName;

  public TypePropertyInfo( ITypeInfo container, String strName, String strTypeName )
  {
    super( container );
    _strName = strName;
    _strTypeName = strTypeName;
  }

  public String getName()
  {
    return _strName;
  }

  public IType getFeatureType()
  {
    // The name is resolved on each call, so nothing is looked up until a caller asks for the type.
    return TypeSystem.getByFullName( _strTypeName );
  }

  public IPropertyAccessor getAccessor()
  {
    return null;
  }
}
