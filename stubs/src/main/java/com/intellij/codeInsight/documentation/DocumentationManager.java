// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight.documentation;

import com.intellij.openapi.project.Project;

public class DocumentationManager {
  private final Project myProject;

  public DocumentationManager(Project project) {
    myProject = project;
  }

  public static DocumentationManager getInstance(Project project) {
    return new DocumentationManager(project);
  }

  public Project getProject() {
    return myProject;
  }
}
