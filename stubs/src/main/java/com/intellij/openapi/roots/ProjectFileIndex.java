// Stand-in for the IDE platform's project file index (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

import java.util.Set;

public interface ProjectFileIndex {
  Module getModuleForFile(VirtualFile file);

  VirtualFile getSourceRootForFile(VirtualFile file);

  VirtualFile getContentRootForFile(VirtualFile file);

  boolean isInContent(VirtualFile file);

  boolean isInSourceContent(VirtualFile file);

  boolean isInSource(VirtualFile file);

  boolean isUnderSourceRootOfType(VirtualFile file, Set<? extends JpsModuleSourceRootType<?>> rootTypes);

  boolean isInLibraryClasses(VirtualFile file);

  boolean isInLibrarySource(VirtualFile file);
}
