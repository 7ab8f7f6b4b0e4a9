// Stand-in for the IDE platform's file size limits (not the real platform).
package com.intellij.openapi.vfs;

public class PersistentFSConstants {
  public static int getMaxIntellisenseFileSize() {
    return 2500 * 1024;
  }
}
