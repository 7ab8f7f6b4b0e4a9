// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.application;

import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.configurations.ConfigurationFactory;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiClass;

public class ApplicationConfiguration extends RunConfigurationBase implements CommonJavaRunConfigurationParameters {
  public String MAIN_CLASS_NAME;
  public String VM_PARAMETERS = "";
  public String PROGRAM_PARAMETERS;
  public String WORKING_DIRECTORY;
  private final JavaRunConfigurationModule myModule;

  public ApplicationConfiguration(String name, Project project, ConfigurationFactory factory) {
    super(project, factory, name);
    myModule = new JavaRunConfigurationModule(project, true);
  }

  /**
   * This stub stores only the qualified name; the platform's version stores the runtime name, with
   * $ for nested classes, and also sets the module of the class.
   */
  public void setMainClass(PsiClass psiClass) {
    MAIN_CLASS_NAME = psiClass == null ? null : psiClass.getQualifiedName();
  }

  public void setModule(Module module) {
    myModule.setModule(module);
  }

  public JavaRunConfigurationModule getConfigurationModule() {
    return myModule;
  }

  @Override
  public void setVMParameters(String value) {
    VM_PARAMETERS = value;
  }

  @Override
  public String getVMParameters() {
    return VM_PARAMETERS;
  }

  @Override
  public void setProgramParameters(String value) {
    PROGRAM_PARAMETERS = value;
  }

  @Override
  public String getProgramParameters() {
    return PROGRAM_PARAMETERS;
  }

  @Override
  public void setWorkingDirectory(String value) {
    WORKING_DIRECTORY = value;
  }

  @Override
  public String getWorkingDirectory() {
    return WORKING_DIRECTORY;
  }
}
