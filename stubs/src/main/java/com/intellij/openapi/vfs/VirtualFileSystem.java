// Stand-in for the IDE platform's virtual file system (not the real platform).
package com.intellij.openapi.vfs;

/**
 * Listeners go to the global manager, so they hear events from every file system, not only this
 * one's.
 */
public abstract class VirtualFileSystem {
  public abstract String getProtocol();

  public abstract VirtualFile findFileByPath(String path);

  public abstract VirtualFile refreshAndFindFileByPath(String path);

  public abstract void refresh(boolean asynchronous);

  public void addVirtualFileListener(VirtualFileListener listener) {
    VirtualFileManager.getInstance().addVirtualFileListener(listener);
  }

  public void removeVirtualFileListener(VirtualFileListener listener) {
    VirtualFileManager.getInstance().removeVirtualFileListener(listener);
  }
}
