// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.JpsElement;

public interface JpsDependencyElement extends JpsElement {
}
