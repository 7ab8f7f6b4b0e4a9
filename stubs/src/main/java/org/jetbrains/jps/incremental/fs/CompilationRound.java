// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.fs;

public enum CompilationRound {
  CURRENT, NEXT
}
