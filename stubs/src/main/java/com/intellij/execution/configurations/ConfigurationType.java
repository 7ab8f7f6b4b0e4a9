// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

public interface ConfigurationType {
  String getDisplayName();

  String getId();

  ConfigurationFactory[] getConfigurationFactories();
}
