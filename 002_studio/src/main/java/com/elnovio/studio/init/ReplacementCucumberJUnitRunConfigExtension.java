/*
 * Decides whether the Cucumber JUnit run-configuration extension adds its launch parameters.
 * updateJavaParameters resolves the configuration's main class through
 * getMainClassFromConfiguration. It passes control to the Cucumber superclass only when that class
 * resolves, reports the Java language and is not a Gosu class exposed as Java; otherwise it leaves
 * the parameters untouched.
 */
package com.elnovio.studio.init;

import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.JavaRunConfigurationModule;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.lang.java.JavaLanguage;
import com.intellij.openapi.module.Module;
import com.intellij.psi.JavaPsiFacade;
import com.intellij.psi.PsiClass;
import com.intellij.psi.search.GlobalSearchScope;

import gw.gosu.ij.interoperability.gosuAsJava.psi.GosuClassForJava;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.plugins.cucumber.java.run.CucumberJUnitRunConfigurationExtension;

/**
 * Examines the test class to see whether the Cucumber plugin
 * should handle it or not: only Java (non-Gosu) test classes are passed on.
 */
public class ReplacementCucumberJUnitRunConfigExtension
    extends CucumberJUnitRunConfigurationExtension {

  @Override
  public <T extends RunConfigurationBase> void updateJavaParameters(@NotNull T configuration,
                                                                    @NotNull JavaParameters params,
                                                                    RunnerSettings runnerSettings) {
    PsiClass mainClass = getMainClassFromConfiguration(configuration);
    // The language test uses isAssignableFrom, so a language class that extends JavaLanguage also
    // passes; the separate instanceof test excludes Gosu classes seen through the Java PSI,
    // whatever language they report.
    if (mainClass != null
            && JavaLanguage.class.isAssignableFrom(mainClass.getLanguage().getClass())
            && !(mainClass instanceof GosuClassForJava)) {
      super.updateJavaParameters(configuration, params, runnerSettings);
    }
  }

  @Nullable
  private <T extends RunConfigurationBase> PsiClass getMainClassFromConfiguration(@NotNull T configuration) {
    // The method returns null for a non-JUnit configuration, a missing class name, a missing
    // module or a class that is not found, and each null makes updateJavaParameters skip the
    // Cucumber handling.
    if (!(configuration instanceof JUnitConfiguration)) {
      return null;
    }
    final String mainClassName = ((JUnitConfiguration) configuration).
        getPersistentData().MAIN_CLASS_NAME;
    if (mainClassName == null) {
      return null;
    }
    Module module = ((JavaRunConfigurationModule) ((JUnitConfiguration) configuration).
        getConfigurationModule()).getModule();
    if (module == null) {
      return null;
    }
    // The scope covers the module, its dependencies and its libraries, so a test class from a
    // depended-on module is still found.
    GlobalSearchScope scope = GlobalSearchScope.moduleWithDependenciesAndLibrariesScope(module);
    return JavaPsiFacade.getInstance(configuration.getProject()).findClass(mainClassName, scope);
  }


}
