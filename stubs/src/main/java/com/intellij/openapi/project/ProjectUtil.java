// Stand-in for the IDE platform's project lookups (not the real platform).
package com.intellij.openapi.project;

import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Component;

public class ProjectUtil {
  public static Project guessProjectForFile(VirtualFile file) {
    for (Project p : ProjectManager.getInstance().getOpenProjects()) {
      VirtualFile base = p.getBaseDir();
      if (file != null && base != null && VfsUtil.isAncestor(base, file, false)) return p;
    }
    return null;
  }

  /**
   * Ignores the component and gives the first open project; the platform asks the component's data
   * context first.
   */
  public static Project guessCurrentProject(Component component) {
    Project[] open = ProjectManager.getInstance().getOpenProjects();
    return open.length > 0 ? open[0] : null;
  }
}
