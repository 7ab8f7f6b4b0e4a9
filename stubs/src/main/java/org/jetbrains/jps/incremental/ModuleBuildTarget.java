// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import java.io.File;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.module.JpsModule;

public class ModuleBuildTarget extends JVMModuleBuildTarget<JavaSourceRootDescriptor> {
  private final boolean myTests;

  /**
   * The tests flag is given apart from the type; the platform's target reads it from its type.
   */
  public ModuleBuildTarget(BuildTargetType<?> targetType, JpsModule module, boolean tests) {
    super(targetType, module);
    myTests = tests;
  }

  @Override
  public boolean isTests() {
    return myTests;
  }

  public File getOutputDir() {
    return JpsJavaExtensionService.getInstance().getOutputDirectory(getModule(), myTests);
  }
}
