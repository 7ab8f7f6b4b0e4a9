// Stand-in for the IDE platform's local file system (not the real platform).
package com.intellij.openapi.vfs;

import com.intellij.openapi.vfs.impl.local.LocalFileSystemImpl;

import java.io.File;
import java.util.Collection;

public abstract class LocalFileSystem extends VirtualFileSystem {
  public static final String PROTOCOL = "file";

  public static LocalFileSystem getInstance() {
    return LocalFileSystemImpl.getInstance();
  }

  public abstract VirtualFile findFileByIoFile(File file);

  public VirtualFile refreshAndFindFileByIoFile(File file) {
    return findFileByIoFile(file);
  }

  public void refreshIoFiles(Collection<File> files) {
  }

  /**
   * Runs onFinish at once without refreshing, unlike the platform, which refreshes the files
   * first.
   */
  public void refreshIoFiles(Collection<File> files, boolean async, boolean recursive, Runnable onFinish) {
    if (onFinish != null) onFinish.run();
  }

  public boolean exists(VirtualFile file) {
    return file != null && file.exists();
  }

  public long getLength(VirtualFile file) {
    return file.getLength();
  }
}
