// Stand-in for the cotta file library, which no registry serves here (not the library).
package net.sf.cotta;

import java.io.File;
import java.io.IOException;

public class TFile {
  private final File _file;

  public TFile(File file) {
    _file = file;
  }

  /**
   * Creates the file, and the folders above it, when it does not exist.
   */
  public TFile create() throws IOException {
    File parent = _file.getAbsoluteFile().getParentFile();
    if (parent != null) {
      parent.mkdirs();
    }
    _file.createNewFile();
    return this;
  }

  public boolean exists() {
    return _file.exists();
  }

  public File toJavaFile() {
    return _file;
  }
}
