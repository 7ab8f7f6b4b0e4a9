// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.ex;

import org.jetbrains.jps.model.JpsElement;

public abstract class JpsElementBase<Self extends JpsElementBase<Self>> implements JpsElement {
  public abstract Self createCopy();

  public abstract void applyChanges(Self modified);
}
