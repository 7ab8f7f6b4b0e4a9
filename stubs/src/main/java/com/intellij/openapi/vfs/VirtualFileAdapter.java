// Stand-in for the IDE platform's file change listener base (not the real platform).
package com.intellij.openapi.vfs;

public abstract class VirtualFileAdapter implements VirtualFileListener {
  public void contentsChanged(VirtualFileEvent event) {
  }

  public void fileCreated(VirtualFileEvent event) {
  }

  public void fileDeleted(VirtualFileEvent event) {
  }

  public void beforeContentsChange(VirtualFileEvent event) {
  }

  public void beforeFileDeletion(VirtualFileEvent event) {
  }
}
