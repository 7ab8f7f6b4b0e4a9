// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;
import java.util.List;

public abstract class RunManager {
  public static RunManager getInstance(Project project) {
    return com.intellij.execution.impl.RunManagerImpl.getInstanceImpl(project);
  }

  public abstract List<RunConfiguration> getAllConfigurationsList();

  public abstract RunConfiguration[] getAllConfigurations();

  public abstract RunnerAndConfigurationSettings createRunConfiguration(String name, ConfigurationFactory type);

  public abstract void addConfiguration(RunnerAndConfigurationSettings settings, boolean isShared);

  public abstract RunnerAndConfigurationSettings getSelectedConfiguration();
}
