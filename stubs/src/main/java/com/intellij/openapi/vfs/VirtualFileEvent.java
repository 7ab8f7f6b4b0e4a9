// Stand-in for the IDE platform's file change event (not the real platform).
package com.intellij.openapi.vfs;

public class VirtualFileEvent {
  private final Object myRequestor;
  private final VirtualFile myFile;
  private final VirtualFile myParent;
  private final long myOldModificationStamp;
  private final long myNewModificationStamp;

  public VirtualFileEvent(Object requestor, VirtualFile file, VirtualFile parent, long oldModificationStamp, long newModificationStamp) {
    myRequestor = requestor;
    myFile = file;
    myParent = parent;
    myOldModificationStamp = oldModificationStamp;
    myNewModificationStamp = newModificationStamp;
  }

  public Object getRequestor() {
    return myRequestor;
  }

  public VirtualFile getFile() {
    return myFile;
  }

  public VirtualFile getParent() {
    return myParent;
  }

  public String getFileName() {
    return myFile.getName();
  }

  public long getOldModificationStamp() {
    return myOldModificationStamp;
  }

  public boolean isFromRefresh() {
    return myRequestor == null;
  }

  public boolean isFromSave() {
    return myRequestor instanceof com.intellij.openapi.fileEditor.FileDocumentManager;
  }
}
