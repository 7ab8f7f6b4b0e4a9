package com.elnovio.studio.pcf.reflection;

import java.lang.reflect.Method;

/**
 * Calls methods by name on objects whose classes come from another class loader, so that no type
 * is shared with the caller.
 */
public class ReflectionUtil
{
  /**
   * Calls the public no-argument method of that name on target and returns its result.
   */
  public static Object invokeRemotely( String methodName, Object target )
  {
    try
    {
      Method method = target.getClass().getMethod( methodName );
      method.setAccessible( true );
      return method.invoke( target );
    }
    catch( ReflectiveOperationException e )
    {
      throw new RuntimeException( e );
    }
  }
}
