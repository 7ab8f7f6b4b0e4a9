// Stand-in for the application platform's code generation progress monitor (not the real platform).
package com.elnovio.pl.codegen.api;

import java.nio.file.Path;

/** Receives the messages, located issues and written or deleted files of a code generation run. */
public interface ProgressMonitor {
  void info(String msg);

  void warn(String msg);

  void warn(Path file, int lineNumber, int column, String msg);

  void error(String msg);

  void error(Path file, int lineNumber, int column, String msg);

  void error(Path file, int lineNumber, int column, String msg, Throwable e);

  void checkCanceled();

  void registerOutputFile(Path file);

  void registerDeletedFile(Path file);
}
