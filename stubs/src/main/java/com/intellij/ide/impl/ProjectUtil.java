// Stand-in for the IDE platform's project opening (not the real platform).
package com.intellij.ide.impl;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;

public class ProjectUtil {
  /**
   * The forceOpenInNewFrame argument is ignored here, unlike the platform.
   */
  public static Project openOrImport(String path, Project projectToClose, boolean forceOpenInNewFrame) {
    if (projectToClose != null) closeAndDispose(projectToClose);
    return ProjectManager.getInstance().loadAndOpenProject(path);
  }

  public static boolean closeAndDispose(Project project) {
    return ProjectManagerEx.getInstanceEx().closeAndDispose(project);
  }
}
