// Stand-in for the IDE platform's batched creation event (not the real platform).
package com.intellij.openapi.vfs.newvfs.events;

import com.intellij.openapi.vfs.VirtualFile;

public class VFileCreateEvent extends VFileEvent {
  private final VirtualFile myParent;
  private final String myChildName;
  private final boolean myDirectory;

  public VFileCreateEvent(Object requestor, VirtualFile parent, String childName, boolean isDirectory, boolean isFromRefresh) {
    super(requestor, isFromRefresh);
    myParent = parent;
    myChildName = childName;
    myDirectory = isDirectory;
  }

  public VirtualFile getFile() {
    return myParent.findChild(myChildName);
  }

  public VirtualFile getParent() {
    return myParent;
  }

  public boolean isDirectory() {
    return myDirectory;
  }

  public String getPath() {
    return myParent.getPath() + "/" + myChildName;
  }
}
