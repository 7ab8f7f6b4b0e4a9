// Stand-in for the IDE platform's task run around a compilation (not the real platform).
package com.intellij.openapi.compiler;

public interface CompileTask {
  boolean execute(CompileContext context);
}
