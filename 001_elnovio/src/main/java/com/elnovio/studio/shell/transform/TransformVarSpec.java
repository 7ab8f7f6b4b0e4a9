/*
 * Immutable pair of a variable name and its type, compared on both parts.
 */
package com.elnovio.studio.shell.transform;

import gw.lang.reflect.IType;

public class TransformVarSpec
{
  private final String _name;
  private final IType _typeRef;

  public TransformVarSpec( String name, IType type )
  {
    _name = name;
    _typeRef = type;
  }

  public String getName()
  {
    return _name;
  }

  public IType getType()
  {
    return _typeRef;
  }

  public boolean equals( Object other )
  {
    if( other instanceof TransformVarSpec )
    {
      TransformVarSpec t = (TransformVarSpec)other;
      // Both name and type must be non-null for this comparison to work.
      return t._name.equals( _name ) && t._typeRef.equals( _typeRef );
    }
    return false;
  }

  public String toString()
  {
    return _name + " : " + _typeRef;
  }
}
