// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import org.jetbrains.jps.builders.BuildRootDescriptor;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.model.module.JpsModule;

public abstract class JVMModuleBuildTarget<R extends BuildRootDescriptor> extends ModuleBasedTarget<R> {
  protected JVMModuleBuildTarget(BuildTargetType<?> targetType, JpsModule module) {
    super(targetType, module);
  }

  @Override
  public String getId() {
    return getModule().getName();
  }

  @Override
  public String getPresentableName() {
    return getModule().getName();
  }
}
