package com.elnovio.studio.editor;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IType;

/**
 * What a bean tree node shows: a name, its type and, while debugging, its value.
 */
public class BeanInfoNode
{
  private IType _type;
  private String _strName;
  private String _strDisplayName;
  private String _strValue;

  public BeanInfoNode( IType type )
  {
    this( type, null );
  }

  public BeanInfoNode( IType type, String strName )
  {
    _type = type;
    _strName = strName;
  }

  public IType getType()
  {
    return _type;
  }

  /**
   * The name used in paths; null for a node that adds nothing to a path.
   */
  public String getName()
  {
    return _strName;
  }

  /**
   * The display name set, else the name, else the type's relative name.
   */
  public String getDisplayName()
  {
    if( _strDisplayName != null )
    {
      return _strDisplayName;
    }
    return _strName != null ? _strName : getTypeName( _type );
  }

  public void setDisplayName( String strDisplayName )
  {
    _strDisplayName = strDisplayName;
  }

  public String getValue()
  {
    return _strValue;
  }

  public void setValue( String strValue )
  {
    _strValue = strValue;
  }

  /**
   * The feature the node stands for; null for a node that is not a member.
   */
  public IFeatureInfo getFeatureInfo()
  {
    return null;
  }

  protected String getTypeName( IType type )
  {
    return type == null ? "" : TypePopup.getRelativeTypeName( type.getName() );
  }
}
