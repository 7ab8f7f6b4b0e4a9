// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.configurations;

import com.intellij.util.PathsList;

public class JavaParameters {
  private final ParametersList myVmParameters = new ParametersList();
  private final ParametersList myProgramParameters = new ParametersList();
  private final PathsList myClassPath = new PathsList();
  private String myMainClass;
  /**
   * In this stub no getter or setter reaches this field, while the platform's class has both.
   */
  private String myWorkingDirectory;

  public String getMainClass() {
    return myMainClass;
  }

  public void setMainClass(String mainClass) {
    myMainClass = mainClass;
  }

  public ParametersList getVMParametersList() {
    return myVmParameters;
  }

  public ParametersList getProgramParametersList() {
    return myProgramParameters;
  }

  public PathsList getClassPath() {
    return myClassPath;
  }

}
