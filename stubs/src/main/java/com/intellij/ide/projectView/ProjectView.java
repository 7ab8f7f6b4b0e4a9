// Stand-in for the IDE platform's project view service; each frame shows the files in its ProjectViewTree, and there are no panes here (not the real platform).
package com.intellij.ide.projectView;

import com.intellij.ide.projectView.impl.AbstractProjectViewPane;
import com.intellij.openapi.project.Project;

public class ProjectView {
  private static final ProjectView ourInstance = new ProjectView();

  public static ProjectView getInstance(Project project) {
    return ourInstance;
  }

  public AbstractProjectViewPane getCurrentProjectViewPane() {
    return null;
  }

  public void refresh() {
  }
}
