// Stand-in for the IDE platform's refresh queue (not the real platform).
package com.intellij.openapi.vfs.newvfs;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class RefreshQueue {
  private static final RefreshQueue ourInstance = new RefreshQueue();

  public static RefreshQueue getInstance() {
    return ourInstance;
  }

  public void refresh(boolean async, boolean recursive, Runnable finishRunnable, VirtualFile... files) {
    // Unlike the platform, refreshes no file; it only runs finishRunnable, at once even when async
    // is true.
    if (finishRunnable != null) finishRunnable.run();
  }

  public void refresh(boolean async, boolean recursive, Runnable finishRunnable, List<VirtualFile> files) {
    if (finishRunnable != null) finishRunnable.run();
  }
}
