// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

import java.io.File;

public abstract class BuildRootDescriptor {
  public abstract String getRootId();

  public abstract File getRootFile();

  public abstract BuildTarget<?> getTarget();

  public boolean isGenerated() {
    return false;
  }
}
