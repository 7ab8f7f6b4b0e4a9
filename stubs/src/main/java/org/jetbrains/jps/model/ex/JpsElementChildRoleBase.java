// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.ex;

import org.jetbrains.jps.model.JpsElement;
import org.jetbrains.jps.model.JpsElementChildRole;

public class JpsElementChildRoleBase<E extends JpsElement> extends JpsElementChildRole<E> {
  private final String myDebugName;

  protected JpsElementChildRoleBase(String debugName) {
    myDebugName = debugName;
  }

  public static <E extends JpsElement> JpsElementChildRoleBase<E> create(String debugName) {
    return new JpsElementChildRoleBase<>(debugName);
  }

  @Override
  public String toString() {
    return myDebugName;
  }
}
