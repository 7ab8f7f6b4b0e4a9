// Stand-in for the IDE platform's write-access check extension (not the real platform).
package com.intellij.openapi.vfs;

import java.util.Collection;

public abstract class WritingAccessProvider {
  public abstract Collection<VirtualFile> requestWriting(VirtualFile... files);

  public boolean isPotentiallyWritable(VirtualFile file) {
    return true;
  }

}
