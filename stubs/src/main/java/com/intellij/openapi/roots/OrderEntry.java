// Stand-in for the IDE platform's module dependency entry (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface OrderEntry {
  String getPresentableName();

  VirtualFile[] getFiles(OrderRootType type);
}
