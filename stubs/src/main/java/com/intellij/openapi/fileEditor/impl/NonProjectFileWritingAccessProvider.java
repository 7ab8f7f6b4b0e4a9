// Stand-in for the IDE platform's write access for files outside the project (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;

public class NonProjectFileWritingAccessProvider {
  public enum UnlockOption {
    UNLOCK, UNLOCK_DIR, UNLOCK_ALL
  }

  public interface CustomUnlocker {
    UnlockOption unlock(List<VirtualFile> files);
  }

  private static CustomUnlocker ourCustomUnlocker;

  public static void setCustomUnlocker(CustomUnlocker unlocker) {
    ourCustomUnlocker = unlocker;
  }

}
