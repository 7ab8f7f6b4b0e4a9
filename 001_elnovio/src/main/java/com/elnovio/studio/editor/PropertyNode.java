/*
 * Tree node for a property: the base node gets the property's type and name, and the property info
 * is kept for lookup.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IPropertyInfo;

public class PropertyNode extends BeanInfoNode
{
  private IPropertyInfo _pi;

  public PropertyNode( IPropertyInfo pi )
  {
    super( pi.getFeatureType(), pi.getName() );
    _pi = pi;
  }

  public IPropertyInfo getPropertyDescriptor()
  {
    return _pi;
  }

  public IFeatureInfo getFeatureInfo()
  {
    return _pi;
  }
}
