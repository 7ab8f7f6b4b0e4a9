// Stand-in for the application platform's module-spanning folder key (not the real platform).
package com.elnovio.modules.key;

import com.elnovio.modules.file.VirtualDirectory;

public class VDirKey extends ConfigResourceKey {
  public VDirKey(String path) {
    super(path);
  }

  public VirtualDirectory getDir() {
    return new VirtualDirectory(getPath());
  }
}
