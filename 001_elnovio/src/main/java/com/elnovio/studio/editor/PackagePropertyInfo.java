/*
 * Property that stands for one sub-package: its name is the package's relative name and its
 * feature type is the package itself, so following the property leads into that sub-package.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IPropertyAccessor;
import gw.lang.reflect.IType;
import gw.lang.reflect.ITypeInfo;
import gw.lang.reflect.PropertyInfoBase;

/**
 * A sub-package of a package type.
 */
public class PackagePropertyInfo extends PropertyInfoBase
{
  private PackageType _package;

  public PackagePropertyInfo( ITypeInfo container, PackageType pkg )
  {
    super( container );
    _package = pkg;
  }

  public String getName()
  {
    return TypePopup.getRelativeTypeName( _package.getName() );
  }

  public IType getFeatureType()
  {
    return _package;
  }

  public IPropertyAccessor getAccessor()
  {
    return null;
  }
}
