// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model;

import java.util.List;
import org.jetbrains.jps.model.module.JpsModule;

public interface JpsProject extends JpsElement {
  String getName();

  List<JpsModule> getModules();

  JpsElementContainer getContainer();
}
