// Stand-in for the IDE platform's project conversion (not the real platform).
package com.intellij.conversion;

import java.io.File;
import java.util.List;

public interface ConversionListener {
  void conversionNeeded();

  void successfullyConverted(File backupDir);

  void error(String message);

  void cannotWriteToFiles(List<? extends File> readonlyFiles);
}
