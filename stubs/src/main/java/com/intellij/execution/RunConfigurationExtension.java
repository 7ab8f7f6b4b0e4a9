// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import org.jdom.Element;

public abstract class RunConfigurationExtension {
  public static final ExtensionPointName<RunConfigurationExtension> EP_NAME =
    new ExtensionPointName<>("com.intellij.runConfigurationExtension", RunConfigurationExtension.class);

  public abstract <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params,
                                                                             RunnerSettings runnerSettings) throws com.intellij.execution.ExecutionException;

  public abstract boolean isApplicableFor(RunConfigurationBase configuration);

  protected String getSerializationId() {
    return getClass().getName();
  }

  protected String getEditorTitle() {
    return null;
  }

  protected void readExternal(RunConfigurationBase runConfiguration, Element element) throws InvalidDataException {
  }

  protected void writeExternal(RunConfigurationBase runConfiguration, Element element) throws WriteExternalException {
  }

  protected SettingsEditor createEditor(RunConfigurationBase configuration) {
    return null;
  }

  protected void extendCreatedConfiguration(RunConfigurationBase configuration, Location location) {
  }

  protected void validateConfiguration(RunConfigurationBase configuration, boolean isExecution) throws Exception {
  }

  protected void attachToProcess(RunConfigurationBase configuration, ProcessHandler handler, RunnerSettings runnerSettings) {
  }
}
