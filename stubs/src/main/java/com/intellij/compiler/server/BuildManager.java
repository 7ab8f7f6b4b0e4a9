// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.server;

import com.intellij.openapi.project.Project;

public class BuildManager {
  private static final BuildManager INSTANCE = new BuildManager();

  public static BuildManager getInstance() {
    return INSTANCE;
  }

  public void clearState(Project project) {
  }
}
