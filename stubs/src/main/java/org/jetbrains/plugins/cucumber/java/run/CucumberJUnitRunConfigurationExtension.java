// Stand-in for the IDE's Cucumber plug-in run extension (not the real plug-in).
package org.jetbrains.plugins.cucumber.java.run;

import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;

public class CucumberJUnitRunConfigurationExtension extends RunConfigurationExtension {
  @Override
  public <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params, RunnerSettings runnerSettings) {
  }

  @Override
  public boolean isApplicableFor(RunConfigurationBase configuration) {
    // Always false in this stub; the plug-in's extension applies to JUnit run configurations.
    return false;
  }
}
