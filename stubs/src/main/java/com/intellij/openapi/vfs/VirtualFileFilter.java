// Stand-in for the IDE platform's virtual file filter (not the real platform).
package com.intellij.openapi.vfs;

public interface VirtualFileFilter {
  boolean accept(VirtualFile file);
}
