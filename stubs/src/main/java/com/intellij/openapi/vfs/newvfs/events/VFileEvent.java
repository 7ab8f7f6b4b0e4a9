// Stand-in for the IDE platform's batched file event (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public abstract class VFileEvent {
  private final Object myRequestor;
  private final boolean myIsFromRefresh;

  protected VFileEvent(Object requestor, boolean isFromRefresh) {
    myRequestor = requestor;
    myIsFromRefresh = isFromRefresh;
  }

  public abstract VirtualFile getFile();

  public abstract String getPath();

  public boolean isFromRefresh() {
    return myIsFromRefresh;
  }
}
