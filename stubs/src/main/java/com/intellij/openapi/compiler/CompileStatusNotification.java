// Stand-in for the IDE platform's compilation end callback (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileStatusNotification {
  void finished(boolean aborted, int errors, int warnings, CompileContext compileContext);
}
