// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

public interface JpsModuleDependency extends JpsDependencyElement {
  JpsModule getModule();
}
