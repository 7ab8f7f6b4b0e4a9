// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

import java.util.List;
import org.jetbrains.jps.model.JpsElement;

public interface JpsDependenciesList extends JpsElement {
  List<JpsDependencyElement> getDependencies();
}
