/*
 * Helpers over the JPS project model that build on the parent JpsUtil, including its toPath. They
 * build a CodegenModule graph that mirrors module-to-module dependencies, and collect a module's
 * transitive module dependencies under an optional filter. They also find a module by name, open a
 * zip or jar as a file system, and resolve a module's Gosu plugin output folder. Only
 * JpsModuleDependency entries are followed, and other dependency kinds are skipped.
 */
package com.elnovio.studio.compiler;

import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.pl.codegen.api.DefaultCodegenModule;
import com.intellij.util.containers.Predicate;

import java.io.IOException;
import java.nio.file.FileSystem;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.JpsDependencyElement;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleDependency;

public class JpsUtil extends gw.gosu.ij.compiler.jps.JpsUtil
{
  public static final String PLUGINS_GOSU_IDEA_GCLASSES = "plugins/Gosu/idea-gclasses";

  public static CodegenModule createCodegenModule( JpsModule module )
  {
    // A fresh map means modules are shared only within the graph built by this one call.
    return createCodegenModule( module, new HashMap<>() );
  }

  /**
   * The map caches modules by name. The new module is put into it before its dependencies are
   * walked, so in a cycle such as A to B to A, the walk hands B the half-built A instead of
   * recursing forever. A module reached by two paths is built only once. A module without exactly
   * one content root causes a RuntimeException.
   */
  public static CodegenModule createCodegenModule( JpsModule module, Map<String, CodegenModule> codegenModules )
  {
    if( codegenModules.containsKey( module.getName() ) )
    {
      return codegenModules.get( module.getName() );
    }

    List<String> contentRoots = module.getContentRootsList().getUrls();
    if( contentRoots.size() != 1 )
    {
      throw new RuntimeException( String.format( "Module %s expected to have one content root but has %d", module.getName(), contentRoots.size() ) );
    }

    DefaultCodegenModule codegenModule = new DefaultCodegenModule( module.getName(), toPath( contentRoots.get( 0 ) ) );

    codegenModules.put( codegenModule.getName(), codegenModule );

    List<JpsDependencyElement> dependencies = module.getDependenciesList().getDependencies();
    for( JpsDependencyElement dep : dependencies )
    {
      if( dep instanceof JpsModuleDependency )
      {
        CodegenModule codegenModuleDep = createCodegenModule( ((JpsModuleDependency)dep).getModule(), codegenModules );
        codegenModule.addDependency( codegenModuleDep );
      }
    }
    return codegenModule;
  }

  public static Path toZipPath( String zipLocation ) {
    try {
      // Opens the archive as a new file system and returns its root, passing a null class loader
      // to the provider lookup. If the file system cannot be opened, the method returns null
      // instead of throwing.
      FileSystem fs = FileSystems.newFileSystem( toPath(zipLocation), (ClassLoader)null );
      return fs.getPath( "/" );
    }
    catch( FileSystemNotFoundException | IOException e ) {
      // this can happen sometimes, be tolerant
      return null;
    }
  }

  /**
   * A null filter accepts every module. The starting module itself is included if the filter
   * accepts it.
   */
  public static Set<JpsModule> getDependencies( @NotNull JpsModule module, Predicate<JpsModule> filter ) {
    Set<JpsModule> modules = new HashSet<>();
    getDependencies( module, modules, filter );
    return modules;
  }

  /**
   * The set holds the result and modules already in it are not walked again. Visited modules are
   * tracked separately. A module rejected by the filter is left out, but its dependencies are still walked.
   */
  public static void getDependencies( @NotNull JpsModule module, Set<JpsModule> modules, Predicate<JpsModule> filter ) {
    collectDependencies( module, modules, filter, new HashSet<>() );
  }

  private static void collectDependencies( @NotNull JpsModule module, Set<JpsModule> modules, Predicate<JpsModule> filter, Set<JpsModule> visited ) {
    // A module already in the result stops the walk, including one collected by an earlier call
    // that shared the set. The visited set also stops loops that pass through modules the filter
    // rejected, since those never enter the result.
    if( modules.contains( module ) || !visited.add( module ) ) {
      return;
    }
    if( filter == null || filter.apply( module ) ) {
      modules.add( module );
    }

    for( JpsDependencyElement dependency : module.getDependenciesList().getDependencies() ) {
      if( dependency instanceof JpsModuleDependency ) {
        collectDependencies( ((JpsModuleDependency)dependency).getModule(), modules, filter, visited );
      }
    }
  }

  public static JpsModule getModule( String moduleName, JpsProject project ) {
    for( JpsModule module : project.getModules() ) {
      // Names must match exactly. The search is linear, and the method returns null when no module
      // matches.
      if( moduleName.equals( module.getName() ) ) {
        return module;
      }
    }

    return null;
  }

  public static Path getPluginsGosuOutput( JpsModule module )
  {
    // Uses the first content root, and the list must not be empty. For example, a root at
    // /work/app resolves to /work/app/plugins/Gosu/idea-gclasses.
    return toPath( module.getContentRootsList().getUrls().get( 0 ) ).resolve( PLUGINS_GOSU_IDEA_GCLASSES );
  }
}
