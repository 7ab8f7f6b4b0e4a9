// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

public abstract class Builder {
  public abstract String getPresentableName();

  public void buildStarted(CompileContext context) {
  }

}
