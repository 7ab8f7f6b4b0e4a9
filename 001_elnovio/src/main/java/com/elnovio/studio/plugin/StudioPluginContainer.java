/*
 * Plugin container for Studio that can scan its classes directory for classes implementing a given
 * interface. The public finder walks the tree under the root directory's classes folder, turns
 * each .class path into a binary class name, loads it through this container and keeps those
 * assignable to the interface.
 */
package com.elnovio.studio.plugin;

import com.elnovio.pl.system.integration.plugins.PluginContainer;
import com.elnovio.studio.util.FileUtil;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.List;

public class StudioPluginContainer extends PluginContainer
{
  private static StudioPluginContainer INSTANCE = new StudioPluginContainer();

  public static StudioPluginContainer instance()
  {
    return INSTANCE;
  }

  private StudioPluginContainer()
  {
    super( "studio" );
  }

  public Class[] findImplementingClasses( final Class iface )
  {
    final List classes = new ArrayList();

    findImplementingClasses( iface, getClassesDir(), classes );

    return (Class[]) classes.toArray( new Class[classes.size()] );
  }

  private void findImplementingClasses( final Class iface,
          final String strPath, final List classes )
  {
    File path = new File( strPath );
    // Files are resolved and loaded; anything else is treated as a directory and recursed into.
    if( FileUtil.isFile( path ) )
    {
      String strClassName = resolveClassName( strPath );
      if( strClassName == null )
        return;

      try
      {
        // Initialize set to true runs each class's static initializers during the scan; classes
        // that cannot be found are skipped.
        Class cls = Class.forName( strClassName, true, this );
        if( iface.isAssignableFrom( cls ) )
          classes.add( cls );
      }
      catch( ClassNotFoundException e )
      {
        // Ignore
      }
    }
    else
    {
      // The filter recurses and always returns false, so list only visits entries and its result
      // is ignored.
      path.list( new FilenameFilter()
      {
        public boolean accept( File dir, String strFileOrDir )
        {
          findImplementingClasses( iface,
                  strPath + File.separatorChar + strFileOrDir, classes );
          return false;
        }
      } );
    }
  }

  /**
   * Returns null for non-class files; with classes dir /r/classes, /r/classes/a/b/C.class becomes
   * a.b.C.
   */
  private String resolveClassName( String strPath )
  {
    if( !strPath.toLowerCase().endsWith( ".class" ) )
    {
      return null;
    }

    strPath = strPath.substring( 0, strPath.length()
            - ".class".length() );

    String strRootPath = getClassesDir();

    String strRelativePath = strPath.substring( strRootPath.length() + 1 );

    String strDottedPath = strRelativePath.replace( File.separatorChar,
            '.' );

    return strDottedPath;
  }

  private String getClassesDir()
  {
    return getRootDir() + File.separatorChar + "classes";
  }
}
