// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public class JavaRunConfigurationModule extends RunConfigurationModule {
  public JavaRunConfigurationModule(Project project, boolean classesShouldBeFound) {
    super(project);
  }
}
