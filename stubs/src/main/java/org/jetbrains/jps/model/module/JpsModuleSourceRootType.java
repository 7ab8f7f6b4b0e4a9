// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

import org.jetbrains.jps.model.JpsElement;

public class JpsModuleSourceRootType<P extends JpsElement> {
  public static final JpsModuleSourceRootType<JpsElement> JAVA_SOURCE = new JpsModuleSourceRootType<>();
  public static final JpsModuleSourceRootType<JpsElement> JAVA_TEST_SOURCE = new JpsModuleSourceRootType<>();
}
