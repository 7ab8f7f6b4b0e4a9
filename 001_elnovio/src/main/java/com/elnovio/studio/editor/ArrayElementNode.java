/*
 * An array element node in the bean tree that is labelled by its subscript (index 2 shows as
 * "[2]") and holds a string value.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IType;

public class ArrayElementNode extends BeanInfoNode
{
  private String _strValue;

  public ArrayElementNode( IType type, int iSubscript )
  {
    super( type );
    setDisplayName( "[" + iSubscript + "]" );
  }


  public String getValue()
  {
    return _strValue;
  }


  public void setValue( String strValue )
  {
    _strValue = strValue;
  }

}
