// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.builders;

public abstract class BuildTargetType<T extends BuildTarget<?>> {
  private final String myTypeId;

  protected BuildTargetType(String typeId) {
    myTypeId = typeId;
  }

}
