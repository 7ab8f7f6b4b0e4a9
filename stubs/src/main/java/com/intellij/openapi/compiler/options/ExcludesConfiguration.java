// Stand-in for the IDE platform's files excluded from a compiler (not the real platform).
package com.intellij.openapi.compiler.options;

import com.intellij.openapi.vfs.VirtualFile;

public interface ExcludesConfiguration {
  boolean isExcluded(VirtualFile file);
}
