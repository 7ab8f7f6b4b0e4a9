// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;

/** Hands a Java run configuration to each registered run configuration extension that applies to it. */
public class JavaRunConfigurationExtensionManager {
  private static final JavaRunConfigurationExtensionManager ourInstance = new JavaRunConfigurationExtensionManager();

  public static JavaRunConfigurationExtensionManager getInstance() {
    return ourInstance;
  }

  /** Lets the extensions complete a configuration made from the location of a context. */
  public void extendCreatedConfiguration(RunConfigurationBase configuration, Location location) {
    for (RunConfigurationExtension extension : RunConfigurationExtension.EP_NAME.getExtensions()) {
      if (extension.isApplicableFor(configuration)) extension.extendCreatedConfiguration(configuration, location);
    }
  }

  /** Lets the extensions check (and fix) the configuration before it runs. */
  public void validateConfiguration(RunConfigurationBase configuration, boolean isExecution) throws Exception {
    for (RunConfigurationExtension extension : RunConfigurationExtension.EP_NAME.getExtensions()) {
      if (extension.isApplicableFor(configuration)) extension.validateConfiguration(configuration, isExecution);
    }
  }

  /** Lets the extensions change the parameters of the java command that runs the configuration. */
  public void updateJavaParameters(RunConfigurationBase configuration, JavaParameters params, RunnerSettings runnerSettings) throws ExecutionException {
    for (RunConfigurationExtension extension : RunConfigurationExtension.EP_NAME.getExtensions()) {
      if (extension.isApplicableFor(configuration)) extension.updateJavaParameters(configuration, params, runnerSettings);
    }
  }

  /** Tells the extensions about the process started for the configuration. */
  public void attachExtensionsToProcess(RunConfigurationBase configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
    for (RunConfigurationExtension extension : RunConfigurationExtension.EP_NAME.getExtensions()) {
      if (extension.isApplicableFor(configuration)) extension.attachToProcess(configuration, handler, runnerSettings);
    }
  }
}
