/*
 * Keeps the project's Gosu compiler options and persists them as attributes of one
 * CompilerSettings element in gosu_compiler.xml. getState writes each option as a string
 * attribute, and loadState parses them back, falling back to a default for each enum. getInstance
 * returns the project service and refreshes its location hash and customer-build flag on every
 * call. The setters for PCF stubs, dynamic Gosu, test exclusion and PCF error suppression compare
 * the old and new values. When a value changes, they clear the build manager state of every open
 * project with the same location hash.
 */
package com.elnovio.studio.compiler.settings;

import com.elnovio.studio.init.StudioApplication;
import com.intellij.compiler.server.BuildManager;
import com.intellij.openapi.components.PersistentStateComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.components.State;
import com.intellij.openapi.components.Storage;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.stream.Stream;

import org.jdom.Element;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

@State(name = "GosuCompilerSettings", storages = {@Storage("/gosu_compiler.xml")})
public class CompilerSettings implements PersistentStateComponent<Element>
{
  private static final Logger LOG = Logger.getInstance(CompilerSettings.class.getName());

  @NonNls private static final String COMPILER_SETTINGS_TAG = "CompilerSettings";
  @NonNls private static final String COMPILER_SDK_NAME = "CompilerSDKName";
  @NonNls private static final String COMPILER_DEBUG_ENABLED = "debugEnabled";
  @NonNls private static final String DYNAMIC_GOSU = "DynamicGosuCompile";
  @NonNls private static final String TEST_COMPILE = "ExcludeTestsFromCompile";
  @NonNls private static final String ERROR_REPORTING_MODE = "ErrorReportingMode";
  @NonNls private static final String GEN_PCF_STUBS = "GenPCFStubs";
  @NonNls private static final String SUPPRESS_PCF_ERRORS = "SuppressPCFErrors";

  private String compilerSDK;

  private boolean debugEnabled;

  private boolean excludeGosuTestsFromCompile;
  // A null value reads as COMPILE_ALL through getDynamicGosuMode.
  private DynamicGosuCompile dynamicGosu;
  private ErrorReportingMode myErrorReporingMode;
  private GeneratePCFStubsMode genPCFStubs;
  //Value is determined in CompilerSettings#getInstance
  private boolean isCustomerBuild = false;

  private boolean suppressPCFErrors = false;

  // Must be set by getInstance before any setter changes a value, because
  // handleCachedCompileProcess calls equals on it.
  private String locationHash;

  public static CompilerSettings getInstance(Project project)
  {
    CompilerSettings settings = ServiceManager.getService(project, CompilerSettings.class);
    // These fields are reassigned on each call, so the shared service reflects the project passed
    // most recently.
    settings.locationHash = project.getLocationHash();
    settings.isCustomerBuild = StudioApplication.getInstance(project).isCustomerBuild();
    return settings;
  }

  public boolean isCustomerBuild()
  {
    return isCustomerBuild;
  }

  // Clears state only when doClear is true, and only for open projects whose location hash equals
  // this instance's.
  private void handleCachedCompileProcess(boolean doClear) {
    if (doClear) {
      Stream.of(ProjectManager.getInstance().getOpenProjects()).
              filter( p -> locationHash.equals(p.getLocationHash()) ).
              forEach( p -> BuildManager.getInstance().clearState(p) );
    }
  }

  @Override
  public Element getState()
  {
    Element element = new Element(COMPILER_SETTINGS_TAG);
    // A null SDK is written as the text "null", which loadState then reads back as that string.
    element.setAttribute(COMPILER_SDK_NAME, String.valueOf(getCompilerSDK()));
    element.setAttribute(COMPILER_DEBUG_ENABLED, String.valueOf(debugEnabled));
    // The getters supply defaults, so name() is never called on a null enum.
    element.setAttribute(DYNAMIC_GOSU, getDynamicGosuMode().name());

    element.setAttribute(ERROR_REPORTING_MODE, getErrorReportingMode().name());
    element.setAttribute(GEN_PCF_STUBS, getGeneratePCFStubs().name());
    element.setAttribute(TEST_COMPILE, String.valueOf(excludeGosuTestsFromCompile));
    element.setAttribute(SUPPRESS_PCF_ERRORS, String.valueOf(suppressPCFErrors));
    return element;
  }

  @Override
  public void loadState(@NotNull Element element)
  {
    try
    {
      compilerSDK = element.getAttributeValue(COMPILER_SDK_NAME);
      // A missing attribute gives null, which Boolean.valueOf turns into false.
      debugEnabled = Boolean.valueOf(element.getAttributeValue(COMPILER_DEBUG_ENABLED));
      // An unknown name makes valueOf throw. Fields assigned before the failing line keep their
      // new values, and the later ones keep their previous values.
      dynamicGosu = DynamicGosuCompile.valueOf(element.getAttributeValue(DYNAMIC_GOSU, DynamicGosuCompile.COMPILE_ALL.name()));

      String mode = element.getAttributeValue(ERROR_REPORTING_MODE, ErrorReportingMode.SOURCE_THEN_GENERATED.name());
      myErrorReporingMode = ErrorReportingMode.valueOf(mode);

      genPCFStubs = GeneratePCFStubsMode.valueOf(element.getAttributeValue(GEN_PCF_STUBS, GeneratePCFStubsMode.PROJECT_DEFAULT.name()));
      excludeGosuTestsFromCompile = Boolean.valueOf(element.getAttributeValue(TEST_COMPILE));
      suppressPCFErrors = Boolean.valueOf(element.getAttributeValue(SUPPRESS_PCF_ERRORS));
    }
    catch (Exception e)
    {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      // The error is logged and loading continues; it is not rethrown.
      LOG.error("Error happened while loading compiler settings: " + e);
    }
  }

  public ErrorReportingMode getErrorReportingMode()
  {
    return myErrorReporingMode != null ? myErrorReporingMode : ErrorReportingMode.SOURCE_THEN_GENERATED;
  }

  public String getCompilerSDK()
  {
    return compilerSDK;
  }

  public void setCompilerSDK(String sdk)
  {
    this.compilerSDK = sdk;
  }

  public boolean isDebugEnabled()
  {
    return debugEnabled;
  }

  public void setDebugEnabled(boolean debugEnabled)
  {
    this.debugEnabled = debugEnabled;
  }

  public void setErrorReportingMode(ErrorReportingMode errorReporingMode)
  {
    this.myErrorReporingMode = errorReporingMode;
  }


  public GeneratePCFStubsMode getGeneratePCFStubs()
  {
    return genPCFStubs == null ? GeneratePCFStubsMode.PROJECT_DEFAULT : genPCFStubs;
  }

  public void setGenPCFStubs(GeneratePCFStubsMode genPCFStubs)
  {
    // Compares through the getter, so a null current value counts as PROJECT_DEFAULT; setting
    // PROJECT_DEFAULT over null clears nothing.
    handleCachedCompileProcess(getGeneratePCFStubs() != genPCFStubs);
    this.genPCFStubs = genPCFStubs;
  }

  public DynamicGosuCompile getDynamicGosuMode()
  {
    return dynamicGosu == null ? DynamicGosuCompile.COMPILE_ALL : dynamicGosu;
  }

  public void setDynamicGosu(DynamicGosuCompile dynamicGosu)
  {
    handleCachedCompileProcess(getDynamicGosuMode() != dynamicGosu);
    this.dynamicGosu = dynamicGosu;
  }

  public boolean isExcludeGosuTestsFromCompile()
  {
    return excludeGosuTestsFromCompile;
  }

  public void setExcludeGosuTestsFromCompile(boolean excludeGosuTestsFromCompile)
  {
    // The comparison runs before the assignment, because the assignment would make both values
    // equal.
    handleCachedCompileProcess(excludeGosuTestsFromCompile != this.excludeGosuTestsFromCompile);
    this.excludeGosuTestsFromCompile = excludeGosuTestsFromCompile;
  }

  public boolean isSuppressPCFErrors() {
    return suppressPCFErrors;
  }

  public void setSuppressPCFErrors(boolean suppressPCFErrors) {
    handleCachedCompileProcess(suppressPCFErrors != this.suppressPCFErrors);
    this.suppressPCFErrors = suppressPCFErrors;
  }
}
