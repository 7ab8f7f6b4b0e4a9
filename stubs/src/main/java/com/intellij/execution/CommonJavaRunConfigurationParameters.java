// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

public interface CommonJavaRunConfigurationParameters {
  void setVMParameters(String value);

  String getVMParameters();

  void setProgramParameters(String value);

  String getProgramParameters();

  void setWorkingDirectory(String value);

  String getWorkingDirectory();
}
