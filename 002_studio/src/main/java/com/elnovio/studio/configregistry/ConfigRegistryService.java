/*
 * Decides whether a project file is locked, and whether it is exempt from locking. Lock status
 * applies only to files in the module named configuration: their path relative to
 * <base>/modules/configuration is checked against the registry read from modules/base.zip, and
 * then against the generated folder. Exemptions check the same relative path against a registry
 * fed from modules/configuration/locked. Both registries are built on first use and stored on the
 * Project as user data, so every service for that project reuses them.
 */
package com.elnovio.studio.configregistry;

import com.elnovio.studio.configregistry.impl.DefaultConfigRegistryLoader;
import com.elnovio.studio.configregistry.impl.LockExceptionRegistryImpl;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.vfs.VirtualFile;

import java.nio.file.Path;
import java.nio.file.Paths;

public class ConfigRegistryService
{
  /**
   * User-data keys under which the two registries are cached on the Project.
   */
  private static final Key<ConfigRegistry> REGISTRY = Key.create( "REGISTRY" );
  private static final Key<LockExceptionRegistry> LOCK_EXCEPTIONS_REGISTRY = Key.create( "LOCK_EXCEPTIONS_REGISTRY" );
  private static final String CONFIGURATION = "configuration";
  private static final String MODULES = "modules";
  private static final String GENERATED = "generated";

  private final Project project;

  public ConfigRegistryService( Project project )
  {
    this.project = project;
  }

  public boolean isFileLocked( VirtualFile file )
  {
    Module module = ModuleUtil.findModuleForFile( file, this.project );
    // Files outside that module are never locked, and the registry is not loaded for them.
    if( module == null || !module.getName().equals( CONFIGURATION ) )
    {
      return false;
    }

    ConfigRegistry registry = getRegistry();
    String basePath = project.getBasePath();
    if (basePath == null) return false;

    // Use Paths.get with explicit subdirectories
    Path configurationPath = Paths.get(basePath, MODULES, CONFIGURATION);

    // Convert the file path to a relative path with respect to the 'configuration' directory
    String relativePath = configurationPath.relativize(Paths.get(file.getPath())).toString();

    // Example: base /p and file /p/modules/configuration/config/a.xml give config/a.xml; on
    // Windows toString yields backslashes, which the registry turns into slashes.
    boolean isLockedInFilesLst = registry.isLocked( relativePath ) ;
    // When files.lst does not lock the path, the result comes from
    // StudioUtilities.underProjectPath with modules/configuration/generated.
    return isLockedInFilesLst || StudioUtilities.underProjectPath( file, project, "modules", CONFIGURATION, GENERATED );
  }

  /**
   * Loads once per project. A null base path caches EMPTY, and so does a load that fails, so
   * neither case is retried later.
   */
  private ConfigRegistry getRegistry()
  {
    ConfigRegistry registry = REGISTRY.get(project);
    if( registry == null )
    {
      ConfigRegistryLoader loader = new DefaultConfigRegistryLoader();
      Path zipPath = getZipPath();

      if( zipPath == null )
      {
        registry = ConfigRegistry.EMPTY;
      } else {
        registry = loader.load( zipPath );
      }

      REGISTRY.set( project, registry);
    }

    return registry;
  }

  /**
   * Null when the project has no base path, which makes getRegistry fall back to EMPTY.
   */
  private Path getZipPath()
  {
    String projectBase = project.getBasePath();
    if( projectBase == null )
    {
      return null;
    }
    return Paths.get(projectBase, MODULES, "base.zip");
  }

  /**
   * Unlike isFileLocked there is no module check, so a file outside modules/configuration
   * relativizes to a path starting with "..".
   */
  public boolean isFileUnderLockException( VirtualFile file ) {
    LockExceptionRegistry lockExceptionRegistry = getLockExceptionRegistry();

    String basePath = project.getBasePath();
    if (basePath == null) {
      return false;  // If no base path is available, the file cannot be under a lock exception
    }

    // Path of the 'configuration' module directory
    Path configurationPath = Paths.get(basePath, MODULES, CONFIGURATION);

    // Make the path relative to 'configuration'
    String relativePath = configurationPath.relativize(Paths.get(file.getPath())).toString();

    // Check if the relative path is in the lock exception registry
    return lockExceptionRegistry.isInLockExceptionFile(relativePath);
  }

  /**
   * A null base path returns EMPTY without caching it, so a later call tries again; once built,
   * the registry and its watcher are kept on the Project and reused.
   */
  private LockExceptionRegistry getLockExceptionRegistry() {
    LockExceptionRegistry registry = LOCK_EXCEPTIONS_REGISTRY.get(project);
    if (registry == null) {
      if (project.getBasePath() == null) {
        return LockExceptionRegistry.EMPTY;
      }

      String basePath = project.getBasePath();
      Path exceptionDirPath = Paths.get(basePath, MODULES, CONFIGURATION, "locked");

      registry = new LockExceptionRegistryImpl(exceptionDirPath);
      LOCK_EXCEPTIONS_REGISTRY.set(project, registry);
    }

    return registry;
  }
}
