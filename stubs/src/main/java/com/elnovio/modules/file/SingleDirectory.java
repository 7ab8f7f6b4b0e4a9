// Stand-in for the application platform's single folder (not the real platform).
package com.elnovio.modules.file;

import java.io.File;

public class SingleDirectory extends Directory {
  private final File _dir;

  public SingleDirectory(File dir) {
    _dir = dir;
  }

  public String getName() {
    return _dir.getName();
  }

  public File getBackingDir() {
    return _dir;
  }

  public File[] resolve() {
    return _dir.isDirectory() ? new File[]{_dir} : new File[0];
  }

  public SingleDirectory getDir(String name) {
    return new SingleDirectory(new File(_dir, name));
  }
}
