// Stand-in for the application platform's code generation settings (not the real platform).
package com.elnovio.pl.codegen.api;

import java.nio.file.Path;
import java.util.List;

public interface CodegenConfig {
  void setModule(CodegenModule module);

  CodegenModule getModule();

  void setOutputDir(Path outputDir);

  Path getOutputDir();

  void setRebuild(boolean rebuild);

  boolean isRebuild();

  void setUpdatedFiles(List<Path> files);

  List<Path> getUpdatedFiles();

  void setDeletedFiles(List<Path> files);

  List<Path> getDeletedFiles();

  void setMonitor(Object monitor);

  Object getMonitor();

  void put(String key, Object value);

  Object get(String key);

  Object optional(Class<?> type, String key);
}
