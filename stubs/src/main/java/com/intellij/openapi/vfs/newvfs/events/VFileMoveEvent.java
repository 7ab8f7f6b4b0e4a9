// Stand-in for the IDE platform's batched move event (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileMoveEvent extends VFileEvent {
  private final VirtualFile myFile;
  /**
   * Stored but never returned: the platform's move event offers getOldParent, and this stub has no
   * such method.
   */
  private final VirtualFile myOldParent;
  private final VirtualFile myNewParent;

  public VFileMoveEvent(Object requestor, VirtualFile file, VirtualFile oldParent, VirtualFile newParent) {
    super(requestor, false);
    myFile = file;
    myOldParent = oldParent;
    myNewParent = newParent;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile getNewParent() {
    return myNewParent;
  }

  public String getPath() {
    return myFile.getPath();
  }

}
