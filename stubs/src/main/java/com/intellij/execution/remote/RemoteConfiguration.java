// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.remote;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.project.Project;

public class RemoteConfiguration extends RunConfigurationBase {
  public String HOST = "localhost";
  public String PORT = "5005";

  public RemoteConfiguration(Project project, ConfigurationFactory factory) {
    super(project, factory, "Remote");
  }
}
