// Stand-in for the IDE platform's compiler message kind (not the real platform).
package com.intellij.openapi.compiler;

public enum CompilerMessageCategory {
  ERROR, WARNING, INFORMATION, STATISTICS
}
