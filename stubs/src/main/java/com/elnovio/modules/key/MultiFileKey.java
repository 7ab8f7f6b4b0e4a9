// Stand-in for the application platform's per-module file key (not the real platform).
package com.elnovio.modules.key;

import com.elnovio.modules.ConfigFileAccess;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiFileKey extends ConfigResourceKey {
  public MultiFileKey(String path) {
    super(path);
  }

  /**
   * The file of each module that holds it, lowest first.
   */
  public File[] getFiles() {
    ConfigFileAccess access = ConfigFileAccess.INSTANCE.get();
    List<File> files = new ArrayList<File>();
    for (String module : access.getAllModuleNames()) {
      File file = new File(access.getModuleRoot(module), getPath());
      if (file.exists()) {
        files.add(file);
      }
    }
    return files.toArray(new File[files.size()]);
  }
}
