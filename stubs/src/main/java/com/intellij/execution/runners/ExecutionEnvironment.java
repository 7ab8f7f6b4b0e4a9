// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.runners;

import com.intellij.execution.configurations.RunProfile;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;

public class ExecutionEnvironment extends UserDataHolderBase {
  private final Project myProject;
  /**
   * The run profile is kept but never returned, unlike the platform's getRunProfile.
   */
  private final RunProfile myRunProfile;

  public ExecutionEnvironment(Project project, RunProfile runProfile) {
    myProject = project;
    myRunProfile = runProfile;
  }

  public Project getProject() {
    return myProject;
  }

}
