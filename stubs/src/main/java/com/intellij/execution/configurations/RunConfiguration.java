// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;

public interface RunConfiguration extends RunProfile, UserDataHolder, Cloneable {
  Project getProject();

  void setName(String name);

  ConfigurationFactory getFactory();
}
