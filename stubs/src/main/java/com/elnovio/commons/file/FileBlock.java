// Stand-in for the application platform's file callback (not the real platform).
package com.elnovio.commons.file;

import java.io.File;

public interface FileBlock {
  void run(File file);
}
