// Stand-in for the application platform's folder set key (not the real platform).
package com.elnovio.modules.key;

import com.elnovio.modules.file.MultiDirectory;

public class MultiDirKey extends ConfigResourceKey {
  public MultiDirKey(String path) {
    super(path);
  }

  public MultiDirectory getDirs() {
    return new MultiDirectory(getPath());
  }
}
