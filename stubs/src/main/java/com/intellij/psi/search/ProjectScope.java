// Stand-in for the IDE platform's search scopes (not the real platform).
package com.intellij.psi.search;

import com.intellij.openapi.project.Project;

public class ProjectScope {
  public static GlobalSearchScope getProjectScope(Project project) { return GlobalSearchScope.projectScope(project); }
}
