// Stand-in for the IDE platform's file iteration callback (not the real platform).
package com.intellij.openapi.roots;

import com.intellij.openapi.vfs.VirtualFile;

public interface ContentIterator {
  boolean processFile(VirtualFile file);
}
