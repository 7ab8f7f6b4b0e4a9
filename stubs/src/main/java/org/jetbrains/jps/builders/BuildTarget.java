// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

public abstract class BuildTarget<R extends BuildRootDescriptor> {
  private final BuildTargetType<?> myTargetType;

  protected BuildTarget(BuildTargetType<?> targetType) {
    myTargetType = targetType;
  }

  public abstract String getId();

  public abstract String getPresentableName();
}
