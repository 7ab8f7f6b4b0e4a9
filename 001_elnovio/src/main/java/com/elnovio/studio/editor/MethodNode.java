/*
 * Tree node for a method: the base node gets the return type and name, and the display name adds
 * the parameter list built by getParameterDisplay.
 */
package com.elnovio.studio.editor;

import gw.lang.reflect.IFeatureInfo;
import gw.lang.reflect.IMethodInfo;
import gw.lang.reflect.IParameterInfo;

public class MethodNode extends BeanInfoNode
{
  private IMethodInfo _mi;

  public MethodNode( IMethodInfo mi )
  {
    super( mi.getReturnType(), mi.getName() );
    _mi = mi;
    setDisplayName( mi.getName() + getParameterDisplay() );
  }

  public IMethodInfo getMethodDescriptor()
  {
    return _mi;
  }

  public IFeatureInfo getFeatureInfo()
  {
    return _mi;
  }

  /**
   * The parameter list as declared: "()" without parameters, else e.g. "( name : String, count : int )".
   */
  public String getParameterDisplay()
  {
    // A null parameter array is treated like an empty one. Each parameter appears as name, colon
    // and the type name from getTypeName, separated by commas.
    IParameterInfo[] params = _mi.getParameters();
    if( params == null || params.length == 0 )
    {
      return "()";
    }
    StringBuilder sb = new StringBuilder( "( " );
    for( int i = 0; i < params.length; i++ )
    {
      if( i > 0 )
      {
        sb.append( ", " );
      }
      sb.append( params[i].getName() ).append( " : " ).append( getTypeName( params[i].getFeatureType() ) );
    }
    return sb.append( " )" ).toString();
  }
}
