// Stand-in for the IDE platform's wrapper of a file to be saved (not the real platform).
package com.intellij.openapi.vfs;

import java.io.File;

public class VirtualFileWrapper {
  private final File myFile;

  public VirtualFileWrapper(File file) {
    myFile = file;
  }

  public File getFile() {
    return myFile;
  }

  public VirtualFile getVirtualFile() {
    return LocalFileSystem.getInstance().findFileByIoFile(myFile);
  }
}
