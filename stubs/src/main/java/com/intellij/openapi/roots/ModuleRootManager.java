// Stand-in for the IDE platform's module roots (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.impl.ModuleRootManagerImpl;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class ModuleRootManager {
  public static ModuleRootManager getInstance(Module module) {
    return ModuleRootManagerImpl.getInstanceImpl(module);
  }

  public abstract VirtualFile[] getContentRoots();

  public abstract VirtualFile[] getSourceRoots();

  /**
   * Ignores the flag; on the platform, false leaves out test source roots.
   */
  public VirtualFile[] getSourceRoots(boolean includingTests) {
    return getSourceRoots();
  }

  public abstract Module[] getDependencies();

  public abstract OrderEntry[] getOrderEntries();

  public abstract ModifiableRootModel getModifiableModel();

  public abstract Sdk getSdk();
}
