// Stand-in for the IDE platform's batched content change event (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileContentChangeEvent extends VFileEvent {
  private final VirtualFile myFile;

  public VFileContentChangeEvent(Object requestor, VirtualFile file, boolean isFromRefresh) {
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
