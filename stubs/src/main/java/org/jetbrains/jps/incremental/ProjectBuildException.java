// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

public class ProjectBuildException extends Exception {
  public ProjectBuildException() {
  }

  public ProjectBuildException(String message) {
    super(message);
  }

  public ProjectBuildException(String message, Throwable cause) {
    super(message, cause);
  }

  public ProjectBuildException(Throwable cause) {
    super(cause);
  }
}
