/*
 * Small static helpers for getting the context, defining or system class loader.
 */
package com.elnovio.studio.util;

public class ClassLoaderUtil
{
  public static ClassLoader getThreadClassLoader()
  {
    return Thread.currentThread().getContextClassLoader();
  }

  public static ClassLoader getMyClassLoader( Object o )
  {
    return getMyClassLoader( o.getClass() );
  }

  public static ClassLoader getMyClassLoader( Class objectClass )
  {
    ClassLoader loader = objectClass.getClassLoader();
    // Classes from the bootstrap loader report a null loader, so the system loader is used in its
    // place.
    if( loader == null )
    {
      loader = getSystemClassLoader();
    }
    return loader;
  }

  public static ClassLoader getSystemClassLoader()
  {
    return ClassLoader.getSystemClassLoader();
  }
}
