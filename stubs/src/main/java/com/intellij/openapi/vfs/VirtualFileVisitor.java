// Stand-in for the IDE platform's recursive visit callback (not the real platform).
package com.intellij.openapi.vfs;

public abstract class VirtualFileVisitor<T> {
  public boolean visitFile(VirtualFile file) {
    return true;
  }
}
