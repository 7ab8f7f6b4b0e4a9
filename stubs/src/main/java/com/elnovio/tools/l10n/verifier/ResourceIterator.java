// Stand-in for the application platform's resource iteration (not the real platform).
package com.elnovio.tools.l10n.verifier;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ResourceIterator {
  /**
   * Every file below the roots.
   */
  public static Iterable<File> iterable(List<File> roots) {
    List<File> files = new ArrayList<File>();
    for (File root : roots) {
      collect(root, files);
    }
    return files;
  }

  private static void collect(File file, List<File> files) {
    File[] children = file.listFiles();
    if (children == null) {
      if (file.isFile()) {
        files.add(file);
      }
      return;
    }
    for (File child : children) {
      collect(child, files);
    }
  }
}
