// Stand-in for the IDE platform's editable module roots (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.module.Module;
import com.intellij.openapi.vfs.VirtualFile;

public interface ModifiableRootModel {
  void commit();

  void dispose();

  void addModuleOrderEntry(Module module);

  VirtualFile[] getContentRoots();

  ContentEntry[] getContentEntries();

  Module getModule();
}
