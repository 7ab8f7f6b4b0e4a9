// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public abstract class ConfigurationFactory {
  private final ConfigurationType myType;

  protected ConfigurationFactory(ConfigurationType type) {
    myType = type;
  }

  public ConfigurationType getType() {
    return myType;
  }

  public String getName() {
    return myType.getDisplayName();
  }

  public abstract RunConfiguration createTemplateConfiguration(Project project);
}
