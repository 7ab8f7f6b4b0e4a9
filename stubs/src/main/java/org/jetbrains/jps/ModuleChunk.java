// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.model.module.JpsModule;

public class ModuleChunk {
  private final Set<ModuleBuildTarget> myTargets;

  public ModuleChunk(Set<ModuleBuildTarget> targets) {
    myTargets = targets;
  }

  public Set<ModuleBuildTarget> getTargets() {
    return Collections.unmodifiableSet(myTargets);
  }

  public Set<JpsModule> getModules() {
    Set<JpsModule> modules = new LinkedHashSet<>();
    for (ModuleBuildTarget target : myTargets) {
      modules.add(target.getModule());
    }
    return modules;
  }
}
