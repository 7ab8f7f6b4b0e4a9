// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model;

public interface JpsElementContainer {
  <T extends JpsElement> T getChild(JpsElementChildRole<T> role);

  <T extends JpsElement> T setChild(JpsElementChildRole<T> role, T child);
}
