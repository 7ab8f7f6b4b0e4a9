/*
 * Sets up the shared configuration access for a project and records two paths under the studio
 * directory: the db directory and studio-config.xml. init installs a new instance in
 * ConfigFileAccess.INSTANCE. The static getters read the paths back by casting that instance, so
 * they expect it to be a ProjectConfigFileAccess, as init makes it. In test mode the db directory
 * and config file are copied into a temp root and both paths point at the copies, and each module
 * root is copied before it is registered, so test runs work on copies.
 */
package com.elnovio.studio.project;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.modules.StudioResourceTreeNode;
import com.elnovio.studio.firetest.FireTestUtil;
import com.elnovio.studio.util.FileUtil;

import java.io.File;
import java.io.IOException;
import java.util.List;

public class ProjectConfigFileAccess extends ConfigFileAccess
{
  private boolean _testMode = false;
  private File _typeInfoDBDir;
  private File _studioConfigFile;


  public static void init( File modulesFile, File studioDir, boolean testMode )
  {
    ConfigFileAccess.INSTANCE.set( new ProjectConfigFileAccess( modulesFile, studioDir, testMode ) );
  }

  public static File getTypeInfoDBDir()
  {
    return ( ( ProjectConfigFileAccess ) ConfigFileAccess.INSTANCE.get() ).internalGetTypeInfoDBDir();
  }

  public static File getStudioConfigFile()
  {
    return ( ( ProjectConfigFileAccess ) ConfigFileAccess.INSTANCE.get() ).internalGetStudioConfigFile();
  }

  public ProjectConfigFileAccess( File modulesFile, File studioDir, boolean testMode )
  {
    _testMode = testMode;
    _typeInfoDBDir = new File( studioDir, "db" );
    _studioConfigFile = new File( studioDir, "studio-config.xml" );

    if( _testMode )
    {
      FireTestUtil.resetTempDir();
      File tempTypeInfoDBLocation = new File( FireTestUtil.getTempDirRoot(), "db" );
      // When the source is missing nothing is copied, but the path still moves to the temp
      // location.
      if( _typeInfoDBDir.exists() )
      {
        FileUtil.copyDirectory( _typeInfoDBDir, tempTypeInfoDBLocation );
      }
      _typeInfoDBDir = tempTypeInfoDBLocation;

      File tempStudioConfigLocation = new File( FireTestUtil.getTempDirRoot(), "studio-config.xml" );
      if( _studioConfigFile.exists() )
      {
        try
        {
          FileUtil.copyFile( _studioConfigFile, tempStudioConfigLocation );
        }
        catch( IOException e )
        {
          // A failed copy is rethrown unchecked, which aborts construction.
          throw new RuntimeException( e );
        }
      }
      _studioConfigFile = tempStudioConfigLocation;
    }

    // setUp is called only after the test-mode flag and both paths are assigned, so overrides
    // reached from it see their final values.
    setUp( modulesFile );
  }


  @Override
  protected void addModuleRoot( File moduleRootDir, String moduleName, boolean isCopyOnEdit, boolean isInternal, List<StudioResourceTreeNode> resourceTrees )
  {
    if( _testMode )
    {
      // In test mode the module directory is replaced by its temp copy before the base class
      // records it.
      moduleRootDir = FireTestUtil.copyModuleToTempDir( moduleRootDir );
    }
    super.addModuleRoot( moduleRootDir, moduleName, isCopyOnEdit, isInternal, resourceTrees );
  }

  private File internalGetTypeInfoDBDir()
  {
    return _typeInfoDBDir;
  }

  private File internalGetStudioConfigFile()
  {
    return _studioConfigFile;
  }
}
