// Stand-in for the IDE platform's library dependency entry (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface LibraryOrderEntry extends OrderEntry {
  String getLibraryName();

  VirtualFile[] getRootFiles(OrderRootType type);
}
