// Stand-in for the IDE platform's module content root (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentEntry {
  VirtualFile getFile();

  void addSourceFolder(VirtualFile file, boolean isTestSource);
}
