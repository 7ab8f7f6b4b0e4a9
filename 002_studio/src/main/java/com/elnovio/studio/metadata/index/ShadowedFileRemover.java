/*
 * Reduces a set of files to one file per file name, keeping the copy whose module ranks highest in
 * the project's module dependency order. MetadataFileIndex uses it so that a file in a higher
 * module hides a same-named file in a lower one.
 */
package com.elnovio.studio.metadata.index;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Objects;
import java.util.stream.Collectors;

public final class ShadowedFileRemover
{
  public ShadowedFileRemover( Project project ) {
    _project = project;
  }

  public Collection<VirtualFile> removeShadowedFiles( Collection<VirtualFile> files ) {
    // Groups by full file name, extension included. The order of the result follows the grouping
    // map, not the input.
    return files
      .stream()
      .collect( Collectors.groupingBy( VirtualFile::getName ) )
      .values()
      .stream()
      .map( this::getFileInHighestModule )
      .filter( Objects::nonNull )
      .collect( Collectors.toList() );
  }

  private VirtualFile getFileInHighestModule( Collection<VirtualFile> files ) {
    // Files without a module sort below any file that has a module, so a file in a module always
    // wins over one outside all modules.
    return Collections.max( files, Comparator.comparing( this::getModuleForFile, Comparator.nullsFirst( getModuleDependencyComparator() ) ) );
  }

  private Module getModuleForFile( VirtualFile file ) {
    return ModuleUtil.findModuleForFile( file, _project );
  }

  private Comparator<Module> getModuleDependencyComparator() {
    return ModuleManager.getInstance( _project ).moduleDependencyComparator();
  }

  private final Project _project;
}
