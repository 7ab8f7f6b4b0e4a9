// Stand-in for the application platform's source control helpers (not the real platform).
package com.elnovio.pl.system.resource;

import java.io.File;

public class ScmAdapterUtil {
  public static boolean canWriteToFile(File file) {
    return !file.exists() || file.canWrite();
  }
}
