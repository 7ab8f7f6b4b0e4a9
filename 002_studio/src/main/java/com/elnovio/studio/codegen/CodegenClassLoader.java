/*
 * Loads codegen classes from its own URLs. Its parent is the platform class loader, or the
 * bootstrap loader on Java 8. Classes found in jars whose paths contain certain library name
 * prefixes are taken from the delegate loader instead, so those types are the same Class objects
 * the delegate uses. A few javax and JAXB packages that the URLs lack also fall back to the
 * delegate.
 */
package com.elnovio.studio.codegen;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashSet;

public class CodegenClassLoader extends URLClassLoader
{
  private ClassLoader delegate;

  private static ClassLoader getParentClassLoader() {
    try {
      final Method getClassLoader = ClassLoader.class.getMethod( "getPlatformClassLoader" );
      return (ClassLoader)getClassLoader.invoke( ClassLoader.class );
    }
    catch(NoSuchMethodException | IllegalAccessException | InvocationTargetException ex) {
      // On Java 8 the getPlatformClassLoader method does not exist, and a null parent makes
      // URLClassLoader use the bootstrap loader.
      if (System.getProperty( "java.version" ).startsWith( "1.8" ))
        return null;
      throw new RuntimeException( "Could not find method Classloader.PlatformClassLoader", ex );
    }
  }

  public CodegenClassLoader( URL[] urls, ClassLoader delegate )
  {
    super( urls, getParentClassLoader() );
    this.delegate = delegate;
  }

  /**
   * Static, so it is shared by all instances and each delegated name is reported only once.
   */
  private static HashSet<String> seen = new HashSet<>();

  @Override
  protected Class<?> findClass( final String name )
    throws ClassNotFoundException
  {
    String ref = name.replace( '.', '/' ).concat( ".class" );
    URL url = findResource( ref );
    if( url != null ) {
      String path = url.getFile();
      // The match is a substring test on the jar's path. For example, a class inside a file whose
      // path contains guava- goes to the delegate, and if the delegate throws, loading continues
      // from this loader's URLs.
      if ( path != null && (path.contains( "codegen-api-" ) || path.contains( "pcf-api-" ) || path.contains( "entity-codegen-metadata-index-" ) || path.contains( "xml-api-" ) || path.contains( "simplexml-" ) || path.contains( "icu4j-" ) || path.contains( "guava-" ) )) {
        try { return delegate.loadClass( name ); } catch(ClassNotFoundException ex) {}
      }
    }

    try {
      return super.findClass( name );
    }
    catch( ClassNotFoundException ex )
    {
      // Only these prefixes fall back. Any other missing class rethrows the original exception.
      if( name.startsWith( "javax.annotation" ) || name.startsWith( "javax.xml.bind" ) || name.startsWith( "com.sun.xml.bind" ) ) {
        Class<?> cls = delegate.loadClass( name );
        if( cls != null && seen.add( name ) )
          System.err.println("Used delegate loader to load "+name);
        return cls;
      }
      throw ex;
    }
  }
}
