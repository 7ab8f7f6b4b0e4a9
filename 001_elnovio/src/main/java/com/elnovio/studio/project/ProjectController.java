/*
 * Single shared controller that prepares a project. init records the studio directory, installs
 * ProjectConfigFileAccess, sets the metadata validation level and builds one ModuleResourceTree
 * per module that registers resource trees. It then marks the process as running in an app server.
 * The lookup and getter methods read the array that init builds, so they must be called after
 * init.
 */
package com.elnovio.studio.project;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.commons.metadata.internal.validator.IMetadataValidator;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.util.ServletProperties;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ProjectController
{
  private static ProjectController _instance = new ProjectController();
  private File _studioDir;

  private ModuleResourceTree[] _moduleResourceTrees;

  private ProjectController()
  {
  }

  public static ProjectController instance()
  {
    return _instance;
  }
  
  public IResourceTree[] getModuleResourceTrees()
  {
    return _moduleResourceTrees;
  }

  public void init( File modulesFile, File studioDir, boolean testMode ) throws IOException
  {
    _studioDir = studioDir;

    // Must come before createModuleResourceTrees, which casts the installed instance to
    // ProjectConfigFileAccess.
    ProjectConfigFileAccess.init( modulesFile, studioDir, testMode );
    MetadataLoader.VALIDATION_LEVEL = IMetadataValidator.ValidationLevel.DEFAULT;

    _moduleResourceTrees = createModuleResourceTrees();
    ServletProperties.setRunningInAppServer();
  }

  public ModuleResourceTree getModuleResourceTree( String moduleCode )
  {
    // Compares each module's name with moduleCode exactly, returning the first match, or null when
    // none has that name.
    for( int i = 0; i < _moduleResourceTrees.length; i++ )
    {
      ModuleResourceTree moduleResourceTree = _moduleResourceTrees[i];
      if( moduleResourceTree.getModule().equals( moduleCode ))
      {
        return moduleResourceTree;
      }
    }
    return null;
  }

  public ModuleResourceTree[] createModuleResourceTrees()
  {
    List<ModuleResourceTree> trees = new ArrayList<ModuleResourceTree>();
    ProjectConfigFileAccess configFileAccess = ( ProjectConfigFileAccess )ConfigFileAccess.INSTANCE.get();
    for( ConfigFileAccess.ModuleInfo module : configFileAccess.getAllModules() )
    {
      // A module that registers no resource trees gets no tree at all, so getModuleResourceTree
      // returns null for it.
      if( !module.getResourceTrees().isEmpty() )
      {
        trees.add( new ModuleResourceTree( module ) );
      }
    }
    return trees.toArray( new ModuleResourceTree[trees.size()] );
  }

  public File getStudioDir()
  {
    return _studioDir;
  }
}
