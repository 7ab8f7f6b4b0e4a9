// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental;

import java.util.Collections;
import java.util.List;
import org.jetbrains.jps.builders.BuildTargetType;

public abstract class BuilderService {
  public List<? extends BuildTargetType<?>> getTargetTypes() {
    return Collections.emptyList();
  }

  public List<? extends ModuleLevelBuilder> createModuleLevelBuilders() {
    return Collections.emptyList();
  }

  public List<? extends TargetBuilder<?, ?>> createBuilders() {
    return Collections.emptyList();
  }
}
