// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.model.java;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import org.jetbrains.jps.model.module.JpsModule;

public class JpsJavaExtensionService {
  private static final JpsJavaExtensionService INSTANCE = new JpsJavaExtensionService();
  private final Map<String, File> myOutputs = new HashMap<>();

  public static JpsJavaExtensionService getInstance() {
    return INSTANCE;
  }

  /**
   * Returns only what setOutputDirectory stored, else null; JPS derives it from output settings.
   */
  public File getOutputDirectory(JpsModule module, boolean forTests) {
    return myOutputs.get(key(module, forTests));
  }

  public void setOutputDirectory(JpsModule module, boolean forTests, File directory) {
    myOutputs.put(key(module, forTests), directory);
  }

  private static String key(JpsModule module, boolean forTests) {
    return module.getName() + (forTests ? ":test" : ":production");
  }
}
