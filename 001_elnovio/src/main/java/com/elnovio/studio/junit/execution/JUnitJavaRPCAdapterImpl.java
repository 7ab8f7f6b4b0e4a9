package com.elnovio.studio.junit.execution;

import com.elnovio.studio.util.CloneUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Runs a request that arrived over the socket on the local callback: the parameter types and the
 * arguments come Base64-serialized, and so does the returned value.
 */
public class JUnitJavaRPCAdapterImpl
{
  private final Object _callback;

  public JUnitJavaRPCAdapterImpl( Object callback )
  {
    _callback = callback;
  }

  /**
   * @return the serialized result (a serialized null for a method without one)
   */
  public String call( String strService, String strMethod, String strParamTypes, String strArgs )
  {
    try
    {
      String[] paramTypeNames = (String[])CloneUtil.deserializeFromBase64String( strParamTypes );
      Object[] args = (Object[])CloneUtil.deserializeFromBase64String( strArgs );
      Class[] paramTypes = new Class[paramTypeNames.length];
      for( int i = 0; i < paramTypeNames.length; i++ )
      {
        paramTypes[i] = classForName( paramTypeNames[i] );
      }
      Method method = Class.forName( strService, true, _callback.getClass().getClassLoader() ).getMethod( strMethod, paramTypes );
      Object ret = method.invoke( _callback, args );
      return CloneUtil.serializeAsBase64String( ret );
    }
    catch( InvocationTargetException e )
    {
      throw new RuntimeException( e.getCause() );
    }
    catch( Exception e )
    {
      throw new RuntimeException( e );
    }
  }

  private Class classForName( String strName ) throws ClassNotFoundException
  {
    Class[] primitives = {boolean.class, byte.class, char.class, short.class, int.class, long.class, float.class, double.class};
    for( Class primitive : primitives )
    {
      if( primitive.getName().equals( strName ) )
      {
        return primitive;
      }
    }
    return Class.forName( strName, true, _callback.getClass().getClassLoader() );
  }
}
