/*
 * Changes how Cucumber Java run configurations launch, matching them by exact class name. In
 * customer builds, updateJavaParameters swaps the main class for gw.cucumber.Main and drops
 * classpath entries that lie under modules/configuration/plugins. validateConfiguration replaces
 * null VM parameters with an empty string in customer builds. It then passes every configuration
 * it receives to StudioRunConfigurationExtension.fixConfiguration. The extension supplies no
 * editor and stores nothing when reading or writing settings.
 */
package com.elnovio.studio.runner;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.execution.CommonJavaRunConfigurationParameters;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.util.PathsList;

import java.io.File;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class StudioCucumberRunConfigurationExtension extends RunConfigurationExtension {
  private static final Logger LOG = Logger.getInstance(RunConfigurationExtension.class);

  private final String CUCUMBER_RUNNER_FQN = "org.jetbrains.plugins.cucumber.java.run.CucumberJavaRunConfiguration";
  private final String MAIN_CLASS_FQN = "gw.cucumber.Main";

  @NotNull
  protected String getSerializationId() {
    return "CucumberTestRunConfigurationExtension";
  }

  @Override
  public boolean isApplicableFor(@NotNull RunConfigurationBase configuration) {
    return isCucumberRunner(configuration);
  }

  @Override
  protected String getEditorTitle() {
    return "Test";
  }

  /**
   * In customer builds, runs gw.cucumber.Main instead of the default main class and removes
   * configuration plugin paths from the classpath.
   */
  public <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params, RunnerSettings runnerSettings) {
    if (isCucumberRunner(configuration)) {
      StudioApplication studioApplication = StudioApplication.getInstance(configuration.getProject());
      if (studioApplication.isCustomerBuild()) {
        LOG.info("Replacing " + params.getMainClass() + " with " + MAIN_CLASS_FQN);
        params.setMainClass(MAIN_CLASS_FQN);
        PathsList cp = params.getClassPath();
        // The slashes are converted to the platform separator, so on Windows the pattern becomes
        // "\modules\configuration\plugins\" and matches native paths.
        String thepath = "/modules/configuration/plugins/".replace('/', File.separatorChar);
        for (String path : cp.getPathList()) {
          // This is a substring test, so any entry that contains this directory segment anywhere
          // in its path is removed.
          if (path.contains(thepath)) {
            cp.remove(path);
          }
        }
      }
    }
  }

  private <T extends RunConfigurationBase> boolean isCucumberRunner(T configuration) {
    // This is an exact class-name comparison, so subclasses of the Cucumber configuration do not
    // match.
    return configuration.getClass().getName().equals(CUCUMBER_RUNNER_FQN);
  }

  @Override
  protected void validateConfiguration(@NotNull RunConfigurationBase configuration, boolean isExecution) throws Exception {
    if (isCucumberRunner(configuration)) {
      StudioApplication studioApplication = StudioApplication.getInstance(configuration.getProject());
      if (studioApplication.isCustomerBuild() && configuration instanceof CommonJavaRunConfigurationParameters) {
        // Ensure the VM parameters are never null
        CommonJavaRunConfigurationParameters conf = (CommonJavaRunConfigurationParameters) configuration;
        String vmParameters = conf.getVMParameters();
        if (vmParameters == null) {
          LOG.info("Setting empty string for default Cucumber VM args");
          vmParameters = "";
        }
        // The value is written back even when it was already non-null; only the null case actually
        // changes.
        conf.setVMParameters(vmParameters);
      }
    }
    // This call runs for every configuration passed here, Cucumber or not, and only after the VM
    // parameter step.
    StudioRunConfigurationExtension.fixConfiguration(configuration, true);
  }

  protected SettingsEditor createEditor(@NotNull RunConfigurationBase configuration) {
    // No settings editor is supplied for these configurations.
    return null;
  }

  /**
   * Nothing is stored for this extension, so there is nothing to read back.
   */
  protected void readExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws InvalidDataException {
  }

  protected void writeExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws WriteExternalException {
  }

}
