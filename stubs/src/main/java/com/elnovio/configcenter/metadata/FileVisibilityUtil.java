// Stand-in for the application platform's check of which configuration files see each other (not the real platform).
package com.elnovio.configcenter.metadata;

import gw.fs.IFile;

public class FileVisibilityUtil {
  /** Every file is treated as visible. */
  public static boolean isFileVisible(IFile file, IFile fromFile) {
    return true;
  }
}
