// Stand-in for the IDE platform's project manager (not the real platform).
package com.intellij.openapi.project;

import com.intellij.openapi.project.ex.ProjectManagerEx;

public abstract class ProjectManager {
  public static ProjectManager getInstance() {
    return ProjectManagerEx.getInstanceEx();
  }

  public abstract Project[] getOpenProjects();

  public abstract Project getDefaultProject();

  public abstract Project loadAndOpenProject(String path);
}
