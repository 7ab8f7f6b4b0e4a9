// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import org.jetbrains.jps.builders.BuildRootDescriptor;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.model.module.JpsModule;

public abstract class ModuleBasedTarget<R extends BuildRootDescriptor> extends BuildTarget<R> {
  protected final JpsModule myModule;

  protected ModuleBasedTarget(BuildTargetType<?> targetType, JpsModule module) {
    super(targetType);
    myModule = module;
  }

  public JpsModule getModule() {
    return myModule;
  }

  public abstract boolean isTests();
}
