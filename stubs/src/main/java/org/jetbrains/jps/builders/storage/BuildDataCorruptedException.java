// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders.storage;

public class BuildDataCorruptedException extends RuntimeException {
  public BuildDataCorruptedException(String message) {
    super(message);
  }

  public BuildDataCorruptedException(Throwable cause) {
    super(cause);
  }
}
