// Stand-in for the IDE platform's search scopes (not the real platform).
package com.intellij.psi.search;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class SearchScope {
  public String getDisplayName() { return "Scope"; }
  public abstract boolean contains(VirtualFile file);
}
