// Stand-in for the application platform's file list callback (not the real platform).
package com.elnovio.modules.file;

import java.io.File;
import java.util.List;

public interface MultiFileBlock {
  void run(List<File> files);
}
