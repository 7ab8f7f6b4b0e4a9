/*
 * Adds a "Smoke Test" options tab to run configurations whose class is exactly JUnitConfiguration,
 * but only for projects with a StudioApplication that is not a customer build. It keeps three
 * booleans as user data on the configuration: browser mode, minimize window and run each test in a
 * new browser. A new configuration presets browser mode from a BrowserOnlyTest annotation on the
 * test class, and the editor changes the values. At launch they reach the test JVM as one
 * comma-separated system property, and they are persisted as the same comma-joined text. setValues
 * is the write path shared by creation, the editor and reading.
 */
package com.elnovio.studio.runner;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.execution.Location;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.configurations.RunnerSettings;
import com.intellij.execution.junit.JUnitConfiguration;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.util.InvalidDataException;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.WriteExternalException;
import com.intellij.openapi.util.text.StringUtil;

import gw.gosu.ij.psi.GosuPsiClass;
import gw.gosu.ij.psi.GosuPsiFacade;
import gw.gosu.ij.psi.GosuPsiModifierList;

import java.util.List;

import org.jdom.Element;
import org.jetbrains.annotations.NotNull;

public class SmokeTestRunConfigurationExtension extends RunConfigurationExtension {
  /**
   * Every read, write and serialization in this class handles these three keys in the same order:
   * browser mode, minimize window, new browser.
   */
  public static final Key<Boolean> KEY_BROWSER_MODE = new Key<Boolean>("BrowserMode");
  public static final Key<Boolean> KEY_MINIMIZE_WINDOW = new Key<Boolean>("MinimizeWindow");
  public static final Key<Boolean> KEY_RUN_EACH_TEST_IN_NEW_BROWSER = new Key<Boolean>("RunEachTestInNewBrowser");

  public static final String GW_TESTHARNESS_ABSTRACTSMOKETESTBASE = "gw.testharness.AbstractSmokeTestBase";
  @NotNull
  protected String getSerializationId() {
    return "SmokeTestRunConfigurationExtension";
  }

  @Override
  public boolean isApplicableFor(@NotNull RunConfigurationBase configuration) {
    final String name = configuration.getClass().getName();
    // This is an exact class-name match, so subclasses of JUnitConfiguration are rejected by this
    // check.
    if (!name.equals(JUnitConfiguration.class.getName())) {
      return false;
    }

    // With no StudioApplication for the project, the extension is not offered.
    final StudioApplication studioApplication = StudioApplication.getInstance(configuration.getProject());
    if (studioApplication == null) {
      return false;
    }

    return !studioApplication.isCustomerBuild();
  }

  @Override
  protected String getEditorTitle() {
    return "Smoke Test";
  }

  @Override
  protected void extendCreatedConfiguration(@NotNull RunConfigurationBase configuration, @NotNull Location location) {
    // Browser mode stays false in several cases: the configuration is not a JUnitConfiguration, it
    // has no run class, no Gosu class is found in the location element's resolve scope, or that
    // class has no modifier list.
    boolean browserMode = false;
    if (configuration instanceof JUnitConfiguration) {
      GosuPsiFacade facade = GosuPsiFacade.SERVICE.getInstance(location.getProject());
      final String runClass = ((JUnitConfiguration) configuration).getRunClass();
      if (runClass != null) {
        GosuPsiClass psiClass = facade.findClass(runClass, location.getPsiElement().getResolveScope());
        if (psiClass != null) {
          GosuPsiModifierList modifierList = psiClass.getModifierList();
          if (modifierList != null) {
            browserMode = modifierList.findAnnotation("gw.testharness.BrowserOnlyTest") != null;
          }
        }
      }
    }
    // Minimize and new-window always start false, and all three keys are overwritten here
    // regardless of any earlier values.
    setValues(configuration, browserMode, false, false);
  }

  public static void setValues(RunConfigurationBase configuration, boolean browserMode, boolean minimize, boolean newBrowser) {
    configuration.putUserData(KEY_BROWSER_MODE, browserMode);
    configuration.putUserData(KEY_MINIMIZE_WINDOW, minimize);
    configuration.putUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER, newBrowser);
  }

  protected void validateConfiguration(@NotNull RunConfigurationBase configuration, boolean isExecution) throws Exception {
  }

  protected SettingsEditor createEditor(@NotNull RunConfigurationBase configuration) {
    return new SmokeTestRunConfigurationEditor(configuration);
  }

  /**
   * Passes the smoke test options to the test JVM as the "smoketest.properties" system property.
   */
  public <T extends RunConfigurationBase> void updateJavaParameters(T configuration, JavaParameters params, RunnerSettings runnerSettings) {
    Boolean browserMode = configuration.getUserData(KEY_BROWSER_MODE);
    final Boolean minimizeWindow = configuration.getUserData(KEY_MINIMIZE_WINDOW);
    final Boolean runInNewBrowser = configuration.getUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER);
    // The leading "" forces string concatenation. Unset keys become "false", so the property
    // always carries three values; for example, browser mode true with the rest unset gives
    // -Dsmoketest.properties=true,false,false.
    final String param = "" + (browserMode != null ? browserMode : "false") + "," +
            (minimizeWindow != null ? minimizeWindow : "false") + "," +
            (runInNewBrowser != null ? runInNewBrowser : "false");
    params.getVMParametersList().add("-Dsmoketest.properties=" + param);
  }

  protected void attachToProcess(@NotNull RunConfigurationBase configuration, @NotNull ProcessHandler handler, RunnerSettings runnerSettings) {
  }

  protected void readExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws InvalidDataException {
    String text = element.getText();
    // Expects the three comma-separated values that writeExternal produces. Boolean.parseBoolean
    // yields true only for "true" in any case, so a stored "null" reads back as false.
    List<String> split = StringUtil.split(text, ",");
    setValues(configuration, Boolean.parseBoolean(split.get(0)), Boolean.parseBoolean(split.get(1)), Boolean.parseBoolean(split.get(2)));
  }

  protected void writeExternal(@NotNull RunConfigurationBase configuration, @NotNull Element element) throws WriteExternalException {
    Boolean browserMode = configuration.getUserData(KEY_BROWSER_MODE);
    final Boolean minimizeWindow = configuration.getUserData(KEY_MINIMIZE_WINDOW);
    final Boolean runInNewBrowser = configuration.getUserData(KEY_RUN_EACH_TEST_IN_NEW_BROWSER);
    // Unset keys are written as "null". For example, "true,null,null" is restored by readExternal
    // as true, false, false.
    element.addContent(browserMode + "," + minimizeWindow + "," + runInNewBrowser);
  }
}
