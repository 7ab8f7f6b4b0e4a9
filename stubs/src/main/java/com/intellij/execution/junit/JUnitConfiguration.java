// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.junit;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.project.Project;

public class JUnitConfiguration extends RunConfigurationBase implements CommonJavaRunConfigurationParameters {
  private final Data myData = new Data();
  private final JavaRunConfigurationModule myModule;
  private String myVmParameters;
  private String myProgramParameters;
  private String myWorkingDirectory;

  public JUnitConfiguration(String name, Project project, ConfigurationFactory factory) {
    super(project, factory, name);
    myModule = new JavaRunConfigurationModule(project, true);
  }

  public Data getPersistentData() {
    return myData;
  }

  public String getRunClass() {
    return myData.MAIN_CLASS_NAME;
  }

  public JavaRunConfigurationModule getConfigurationModule() {
    return myModule;
  }

  @Override
  public void setVMParameters(String value) {
    myVmParameters = value;
  }

  @Override
  public String getVMParameters() {
    return myVmParameters;
  }

  @Override
  public void setProgramParameters(String value) {
    myProgramParameters = value;
  }

  @Override
  public String getProgramParameters() {
    return myProgramParameters;
  }

  @Override
  public void setWorkingDirectory(String value) {
    myWorkingDirectory = value;
  }

  @Override
  public String getWorkingDirectory() {
    return myWorkingDirectory;
  }

  /**
   * This holds only the class name here; the platform's data also holds the test kind, package,
   * method and other settings.
   */
  public static class Data {
    public String MAIN_CLASS_NAME;
  }
}
