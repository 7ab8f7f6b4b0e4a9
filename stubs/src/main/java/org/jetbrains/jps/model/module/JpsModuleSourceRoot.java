// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.module;

import java.io.File;
import java.nio.file.Path;
import org.jetbrains.jps.model.JpsElement;

public interface JpsModuleSourceRoot extends JpsElement {
  String getUrl();

  File getFile();

  Path getPath();

  JpsModuleSourceRootType<?> getRootType();
}
