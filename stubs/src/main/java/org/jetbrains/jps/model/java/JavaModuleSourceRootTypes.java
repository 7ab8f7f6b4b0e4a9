// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.java;

import java.util.Collections;
import java.util.Set;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

public final class JavaModuleSourceRootTypes {
  public static final Set<JpsModuleSourceRootType<?>> SOURCES =
    Collections.singleton(JpsModuleSourceRootType.JAVA_SOURCE);

  private JavaModuleSourceRootTypes() {
  }
}
