package com.elnovio.studio.editor;

import gw.lang.reflect.ITypeLoader;
import gw.lang.reflect.TypeSystem;

/**
 * Makes package types: a package exists while the type system holds a type inside it.
 */
public class PackageTypeLoader implements ITypeLoader
{
  private static final PackageTypeLoader INSTANCE = new PackageTypeLoader();

  public static PackageTypeLoader instance()
  {
    return INSTANCE;
  }

  private PackageTypeLoader()
  {
  }

  /**
   * The package of the given name, or null when no type lies in it.
   */
  public PackageType getType( String strPackageName )
  {
    String strPrefix = strPackageName + ".";
    for( CharSequence name : TypeSystem.getAllTypeNames() )
    {
      if( name.toString().startsWith( strPrefix ) )
      {
        return new PackageType( strPackageName );
      }
    }
    return null;
  }
}
