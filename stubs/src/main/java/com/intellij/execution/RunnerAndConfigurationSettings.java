// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  RunConfiguration getConfiguration();

  String getName();

  void setName(String name);
}
