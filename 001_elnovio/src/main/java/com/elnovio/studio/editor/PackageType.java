/*
 * Package type whose type info lists the package's contents by scanning every type name the type
 * system knows. The type info and its property list are each built on first use and then kept, so
 * later changes to the type system are not reflected.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.BaseTypeInfo;
import gw.lang.reflect.INamespaceType;
import gw.lang.reflect.IPropertyInfo;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * A package as a type: its properties are its sub-packages and the types directly in it.
 */
public class PackageType implements INamespaceType
{
  private String _strName;
  private ITypeInfo _typeInfo;

  public PackageType( String strName )
  {
    _strName = strName;
  }

  public String getName()
  {
    return _strName;
  }

  public ITypeLoader getTypeLoader()
  {
    return PackageTypeLoader.instance();
  }

  public ITypeInfo getTypeInfo()
  {
    if( _typeInfo == null )
    {
      _typeInfo = new PackageTypeInfo();
    }
    return _typeInfo;
  }

  private class PackageTypeInfo extends BaseTypeInfo
  {
    private List<IPropertyInfo> _properties;

    PackageTypeInfo()
    {
      super( PackageType.this );
    }

    public List<? extends IPropertyInfo> getProperties()
    {
      if( _properties == null )
      {
        _properties = new ArrayList<IPropertyInfo>();
        Set<String> packages = new HashSet<String>();
        // The trailing dot keeps package "a.b" from matching types in "a.bc".
        String strPrefix = _strName + ".";
        for( CharSequence name : TypeSystem.getAllTypeNames() )
        {
          String strName = name.toString();
          if( strName.startsWith( strPrefix ) )
          {
            String strRest = strName.substring( strPrefix.length() );
            int iDot = strRest.indexOf( '.' );
            // For package "a.b", type "a.b.C" becomes the type property "C", while "a.b.c.D" and
            // "a.b.c.E" yield one package property for "a.b.c", the set skipping the second.
            if( iDot < 0 )
            {
              _properties.add( new TypePropertyInfo( this, strRest, strName ) );
            }
            else if( packages.add( strRest.substring( 0, iDot ) ) )
            {
              _properties.add( new PackagePropertyInfo( this, new PackageType( strPrefix + strRest.substring( 0, iDot ) ) ) );
            }
          }
        }
      }
      return _properties;
    }

    public IPropertyInfo getProperty( CharSequence propName )
    {
      // Linear search by exact, case-sensitive name; null when no entry matches.
      for( IPropertyInfo pi : getProperties() )
      {
        if( pi.getName().equals( propName.toString() ) )
        {
          return pi;
        }
      }
      return null;
    }
  }
}
