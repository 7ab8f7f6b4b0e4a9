// Stand-in for the IDE platform's batched deletion event (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileDeleteEvent extends VFileEvent {
  private final VirtualFile myFile;

  public VFileDeleteEvent(Object requestor, VirtualFile file, boolean isFromRefresh) {
    super(requestor, isFromRefresh);
    myFile = file;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public String getPath() {
    return myFile.getPath();
  }
}
