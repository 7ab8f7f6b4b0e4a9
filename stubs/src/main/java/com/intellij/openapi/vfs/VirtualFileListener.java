// Stand-in for the IDE platform's file change listener (not the real platform).
package com.intellij.openapi.vfs;

public interface VirtualFileListener {
  default void contentsChanged(VirtualFileEvent event) {
  }

  default void fileCreated(VirtualFileEvent event) {
  }

  default void fileDeleted(VirtualFileEvent event) {
  }

  default void beforeContentsChange(VirtualFileEvent event) {
  }

  default void beforeFileDeletion(VirtualFileEvent event) {
  }
}
