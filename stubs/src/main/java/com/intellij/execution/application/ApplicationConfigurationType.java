// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.application;

import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.ConfigurationType;
import com.intellij.execution.configurations.RunConfiguration;
import com.intellij.openapi.project.Project;

public class ApplicationConfigurationType implements ConfigurationType {
  private static final ApplicationConfigurationType INSTANCE = new ApplicationConfigurationType();
  private final ConfigurationFactory myFactory = new ConfigurationFactory(this) {
    @Override
    public RunConfiguration createTemplateConfiguration(Project project) {
      return new ApplicationConfiguration("", project, this);
    }
  };

  public static ApplicationConfigurationType getInstance() {
    return INSTANCE;
  }

  @Override
  public String getDisplayName() {
    return "Application";
  }

  @Override
  public String getId() {
    return "Application";
  }

  @Override
  public ConfigurationFactory[] getConfigurationFactories() {
    return new ConfigurationFactory[]{myFactory};
  }
}
