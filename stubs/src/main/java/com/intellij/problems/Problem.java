// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.problems;

import com.intellij.openapi.vfs.VirtualFile;

public interface Problem {
  VirtualFile getVirtualFile();

  boolean isSyntaxOnly();
}
