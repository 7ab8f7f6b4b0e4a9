// Stand-in for the IDE platform's file types by extension (not the real platform).
package com.intellij.openapi.fileTypes.impl;

import com.intellij.openapi.fileTypes.FileTypeManager;

public class FileTypeManagerImpl extends FileTypeManager {
  private static final FileTypeManagerImpl ourInstance = new FileTypeManagerImpl();

  public static FileTypeManagerImpl getInstanceImpl() {
    return ourInstance;
  }

  public void drainReDetectQueue() {
  }
}
