/*
 * Prepares the IDE for a project when it loads. The constructor runs first: it adjusts compiler
 * options, resource patterns and build validation, then checks JAVA_HOME by running its javac and
 * aligns the project SDK and language level. The Java version profile chosen during that check is
 * kept in myJavaVersionInfo and shared with the IDE version check and SDK setup. projectOpened
 * later reads the app code, versions and group id from properties files and finds the
 * configuration module that marks a customer build. For recognised projects it then applies
 * settings, runs checks, and registers listeners and compile tasks on message bus connections that
 * projectClosed disconnects.
 */
package com.elnovio.studio.init;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.google.common.base.Strings;
import com.google.common.collect.Sets;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.actions.BuildInfoAction;
import com.elnovio.studio.compiler.gradle.GWVersionCompiler;
import com.elnovio.studio.compiler.gradle.PlatformConfigCompiler;
import com.elnovio.studio.compiler.gradle.WebAppCompiler;
import com.elnovio.studio.compiler.gradle.WebappFileChangeListener;
import com.elnovio.studio.compiler.resources.ResourceBuilder;
import com.elnovio.studio.datacollection.BuildMessage;
import com.elnovio.studio.datacollection.ExceptionMessage;
import com.elnovio.studio.datacollection.ProjectClosedMessage;
import com.elnovio.studio.datacollection.ProjectOpenedMessage;
import com.elnovio.studio.pcf.search.PCFGotoDeclarationHandler;
import com.elnovio.studio.runner.StudioRunConfigurationExtension;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.elnovio.studio.util.JavaSDKCreator;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.elnovio.studio.xml.StudioXMLHighlightVisitor;
import com.intellij.codeInsight.CodeInsightSettings;
import com.intellij.compiler.CompilerConfiguration;
import com.intellij.compiler.CompilerConfigurationImpl;
import com.intellij.compiler.CompilerWorkspaceConfiguration;
import com.intellij.compiler.options.ValidationConfiguration;
import com.intellij.execution.RunConfigurationExtension;
import com.intellij.ide.BrowserUtil;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.ide.util.PropertiesComponent;
import com.intellij.lang.xml.XMLLanguage;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.compiler.CompilerMessage;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.ex.EditorEx;
import com.intellij.openapi.extensions.ExtensionPoint;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.ExtensionsArea;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.FileEditorManagerAdapter;
import com.intellij.openapi.fileEditor.FileEditorManagerListener;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.ProjectJdkTable;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.LanguageLevelProjectExtension;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.util.SystemInfo;
import com.intellij.openapi.util.SystemInfoRt;
import com.intellij.openapi.util.io.StreamUtil;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileManager;
import com.intellij.pom.java.LanguageLevel;
import com.intellij.psi.codeStyle.CodeStyleSettings;
import com.intellij.psi.codeStyle.CodeStyleSettingsManager;
import com.intellij.psi.codeStyle.CommonCodeStyleSettings;
import com.intellij.psi.codeStyle.arrangement.ArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementEntryMatcher;
import com.intellij.psi.codeStyle.arrangement.match.StdArrangementMatchRule;
import com.intellij.psi.codeStyle.arrangement.model.ArrangementAtomMatchCondition;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementSettings;
import com.intellij.psi.codeStyle.arrangement.std.StdArrangementTokens;
import com.intellij.util.messages.MessageBusConnection;

import gw.gosu.ij.util.GosuModuleUtil;

import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.plugins.cucumber.java.run.CucumberJUnitRunConfigurationExtension;

/**
 * Top-level project component, does all jobs that should be done on project load.
 */
public class StudioApplication implements ProjectComponent
{
  /**
   * Name of the module whose presence makes isCustomerBuild true; getModuleOrConfiguration also
   * falls back to this module.
   */
  public static final String CONFIGURATION_MODULE_NAME = "configuration";

  /**
   * Minimum acceptable javac version for one supported Java line, plus the language level to set
   * when an SDK is configured for it; an update value of -1 means no update number is required.
   */
  public static class JavaVersionInfo {
    public int requiredJavaMajorVersion;
    public int minJavaMinorVersion;
    public int minJavaMaintenanceVersion;
    public int minJavaUpdateVersion;
    public LanguageLevel requiredLanguageLevel;

    /**
     * Joins the parts with dots and appends "_update" only when the update is not -1, so
     * JAVA_8_VERSION_INFO gives "1.8.0_73" and JAVA_11_VERSION_INFO gives "11.0.1".
     */
    public String minJavaVersionS() {
      return ("" + requiredJavaMajorVersion +"."+minJavaMinorVersion+"."+minJavaMaintenanceVersion
              + (minJavaUpdateVersion > -1 ? ("_"+minJavaUpdateVersion) : ""));
    }

    JavaVersionInfo(int maj, int min, int maint, int upd, LanguageLevel languageLevel){
      requiredJavaMajorVersion = maj;
      minJavaMinorVersion = min;
      minJavaMaintenanceVersion = maint;
      minJavaUpdateVersion = upd;
      requiredLanguageLevel = languageLevel;
    }
  }
  /**
   * The 1.8 profile keeps the old numbering, with major 1 and minor 8, because its javac reports
   * versions as "1.8.0_N"; the 11 profile has major 11 and no update requirement.
   */
  public static final JavaVersionInfo JAVA_11_VERSION_INFO = new JavaVersionInfo(11,0,1,-1, LanguageLevel.JDK_11);
  public static final JavaVersionInfo JAVA_8_VERSION_INFO = new JavaVersionInfo(1,8,0,73, LanguageLevel.JDK_1_8);

  /**
   *  Set this during the validation step and use it later when creating
   *  SDKs IF we do in fact create one.
   */
  public JavaVersionInfo myJavaVersionInfo = null;

  protected final Project myProject;

 /**
  * Requires an exact major match, then compares minor, maintenance and update in turn, accepting
  * as soon as a part is above the minimum. With the 1.8 profile, javac 1.8.0_66 fails on update 66
  * < 73 and 1.8.0_91 passes. With the 11 profile, 11.0.2 passes on maintenance and 17.0.1 fails on
  * major. Assumes myJavaVersionInfo has already been set.
  */
 private boolean javaVersionWithinBounds(int compilerMajorVersion,
                                         int compilerMinorVersion,
                                         int compilerMaintenanceVersion,
                                         int compilerUpdateVersion)
  {
    if (compilerMajorVersion != myJavaVersionInfo.requiredJavaMajorVersion) return false;
    if (compilerMinorVersion < myJavaVersionInfo.minJavaMinorVersion) return false;
    if (compilerMinorVersion > myJavaVersionInfo.minJavaMinorVersion) return true;
    if (compilerMaintenanceVersion < myJavaVersionInfo.minJavaMaintenanceVersion) return false;
    if (compilerMaintenanceVersion > myJavaVersionInfo.minJavaMaintenanceVersion) return true;
    // An update minimum of -1 means that matching major, minor and maintenance numbers are enough,
    // as for 11.0.1.
    if (myJavaVersionInfo.minJavaUpdateVersion == -1) return true;
    return compilerUpdateVersion >= myJavaVersionInfo.minJavaUpdateVersion;
  }

  private static final Logger LOG = Logger.getInstance(StudioApplication.class);
  /**
   * User-data key under which projectOpened stores the resolved app code on the Project so other
   * code can read it without this component.
   */
  public static final Key<String> GW_APP_CODE = Key.create("gw.app.code");

  /**
   * These values are filled only in projectOpened and stay null until then, or for good if no
   * source supplies them.
   */
  private String appCode;
  private String appVersion;
  private String appGroupId;
  private String platformVersion;
  private String studioVersionAsBranded; // exact project studio version as written in the property files

  /**
   * Every connection made through newApplicationConnection is collected here so projectClosed can
   * disconnect all of them.
   */
  private List<MessageBusConnection> _applicationConnections = new ArrayList<>();

  private ProjectConsistencyChecker _consistencyChecker;

  /**
   * Set in projectOpened; when non-null it marks a customer build and serves as the fallback for
   * the app module lookups.
   */
  private Module _customerConfigurationModule;

  /**
   * True when the bundled build-info properties are missing or empty; it stays false until
   * projectOpened runs, and it suppresses update initialisation.
   */
  private boolean runningFromAggregate = false;

  public boolean isRunningFromAggregate() {
    return runningFromAggregate;
  }

  /**
   * Runs before projectOpened, so it only touches project and compiler configuration and the SDK,
   * not module-derived data such as the app code.
   */
  public StudioApplication(Project project)
  {
    myProject = project;
    // Stores false for the unlinked Gradle project popup setting in this project's properties
    // component.
    PropertiesComponent.getInstance(project).setValue("show.unlinked.gradle.project.popup", false, true);
    _consistencyChecker = new ProjectConsistencyChecker(project);
    // The "-ea" flag and the resource patterns are added only if missing, so running this on every
    // load does not pile up duplicates.
    checkCompilerSettings(project);

    // default resources excluding pattern
    addResourcePatterns(project, "!?*.gs", "!?*.gsx", "!?*.gsp", "!?*.gst", "!?*.gr", "!?*.grs");

    //add studio resources patterns
    for (ResourceBuilder.StudioResourceDef def : ResourceBuilder.STUDIO_RESOURCES)
      addResourcePatterns(project, def.getIJResourceExcludeConfigPattern());


    // Forces validation to run during each build, even where a user had switched it off.
    forceValidateOnBuild(project);
    // This must run before checkIDEAVersion, because validateJavaHome is what sets
    // myJavaVersionInfo. It stays null when JAVA_HOME is unset, is not a directory or has no javac.
    checkAndPossiblyFixProjectSDK(project);

    // Receives null when JAVA_HOME was missing or failed before the version could be read.
    StudioEnvironment.getInstance().checkIDEAVersion(myJavaVersionInfo);
    unregisterCucumberJUnitRunConfigurationExtension();
    StudioXMLHighlightVisitor.redefineVisitor(project);
    setVersionProperty();

    // Only logs the version string, and only when an SDK is set, since getProjectSdk may return
    // null.
    if(ProjectRootManager.getInstance(project).getProjectSdk() != null) {
      LOG.info(ProjectRootManager.getInstance(project).getProjectSdk().getVersionString());
    }
    // Saves the application settings so the changes made above are persisted.
    ApplicationManager.getApplication().saveSettings();
  }


  /**
   * Removes the Cucumber JUnit run configuration extension from the root extensions area.
   */
  public static void unregisterCucumberJUnitRunConfigurationExtension() {

    // Works on the root extension area, so the Cucumber JUnit extension is removed for the whole
    // application and not just this project.
    ExtensionsArea area = Extensions.getRootArea();
    ExtensionPoint<RunConfigurationExtension> extensionPoint = area.getExtensionPoint(
            RunConfigurationExtension.EP_NAME);
    extensionPoint.unregisterExtension(CucumberJUnitRunConfigurationExtension.class);
  }


  /**
   * Set system property to display ide version in title on not macos
   */
  private void setVersionProperty() {
    // The property is set only off macOS; on a Mac the JVM-wide property is left unchanged.
    if (!SystemInfo.isMac) {
      System.setProperty("ide.ui.version.in.title", "true");
    }
  }

  private void forceValidateOnBuild(Project project)
  {
    ValidationConfiguration.getInstance(project).setValidateOnBuild(true);
  }

  /**
   * Has three outcomes: with JAVA_HOME unset it only warns and leaves the SDK alone; with
   * JAVA_HOME invalid it asks the user and switches the SDK only if they accept; with JAVA_HOME
   * valid it switches only when there is no project SDK or its home path differs.
   */
  private void checkAndPossiblyFixProjectSDK(Project project)
  {
    ProjectRootManager projectRootManager = ProjectRootManager.getInstance(project);
    Sdk projectSdk = projectRootManager.getProjectSdk();

    String systemJavaHome = System.getenv("JAVA_HOME");
    // A one-element array that validateJavaHome uses as an out-parameter for the failure reason
    // shown in the warning.
    String[] reasons = {""};
    if (systemJavaHome == null) {
      showJavaHomeNotSetWarning();
    } else if(!validateJavaHome(systemJavaHome, reasons)) {
      boolean continueChoice = showJavaHomeInvalidWarning(systemJavaHome, reasons);
      if (continueChoice) {
        setJavaHomeSdk(projectRootManager, systemJavaHome);
      }
    } else if (projectSdk == null || !systemJavaHome.equals(projectSdk.getHomePath())) {
      setJavaHomeSdk(projectRootManager, systemJavaHome);
    }
  }
  
  private void showJavaHomeNotSetWarning() {
    // When headless or already on the dispatch thread, a stderr line is written in place of the
    // dialog. Otherwise the dialog is queued with invokeLater, so this method does not wait for
    // it.
    if (GraphicsEnvironment.isHeadless() || EventQueue.isDispatchThread()) {
      System.err.println("WARNING: JAVA_HOME is not set. ");
    } else {
      EventQueue.invokeLater(() -> {
          JavaHomeNotSetWarningDialog dialog = new JavaHomeNotSetWarningDialog();
          dialog.show();
      });
    }
  }

  /**
   * Returns whether to use the invalid JAVA_HOME anyway. Headless or dispatch-thread callers get a
   * stderr message and an automatic true. This avoids invokeAndWait, which cannot be called from
   * the dispatch thread.
   */
  private boolean showJavaHomeInvalidWarning(String badValue, String[] reasons) {
    if (GraphicsEnvironment.isHeadless() || EventQueue.isDispatchThread()) {
      System.err.println("WARNING: JAVA_HOME is invalid. "+badValue+", " + reasons[0]);
      return true;
    }
    else {
        Boolean[] results = new Boolean[1];
        try {
            // Blocks the calling thread until the user closes the dialog; the lambda hands back
            // its answer through the one-element array.
            EventQueue.invokeAndWait(() -> {
                JavaHomeInvalidWarningDialog dialog = new JavaHomeInvalidWarningDialog(badValue, reasons[0]);
                results[0] = dialog.showAndGet();
            });
        } catch (InterruptedException | InvocationTargetException e) { e.printStackTrace(); }
        return results[0];
    }
  }
  
  /**
   * Runs a command, given as its separate arguments, and returns all of its output. A nonzero exit
   * raises IOException, and empty output raises IllegalStateException.
   */
  private static String execCmd(String... cmd) throws IOException
  {
    // Error output is merged into standard output, so text the tool prints on stderr, such as a
    // javac version line, is still returned.
    ProcessBuilder pb = (new ProcessBuilder()).command(cmd);
    ProcessBuilder.Redirect rir = pb.redirectInput();
    pb.redirectError(rir);
    pb.redirectErrorStream(true); // bubble up errorstream to inputstream

    Process p = pb.start();
    Integer retval = null;
    try {
      // Waits for the process to exit before reading its output and checking the exit code.
      retval = p.waitFor();
    } catch (InterruptedException w) {
      // nop
    }
    if (retval != 0) {
      throw new IOException("Could not get output from command. Process exited with error " + retval);
    }

    final String charsetName = "UTF-8";
    String text = StreamUtil.readText(p.getInputStream(), charsetName);
    // The "\\A" delimiter makes the Scanner return the whole text as one token, so any non-empty
    // output is returned unchanged.
    Scanner s = new Scanner(text).useDelimiter("\\A");
    if (s.hasNext()) {
      return s.next();
    } else {
      throw new IllegalStateException("Could not get output from command -- result was empty.");
    }
  }

  /**
   * Checks that the directory exists, that it holds bin/javac (javac.exe on Windows), and that
   * "javac -version" reports a version in range. As a side effect it sets myJavaVersionInfo once a
   * version is parsed. Any failure writes a message into reasonOut[0] and returns false.
   */
  private boolean validateJavaHome(String javaHome, String[] reasonOut)
  {
    File jHome = new File(javaHome);
    if (jHome.exists() == false || jHome.isDirectory() == false) {
      reasonOut[0] = StudioBundle.message("Startup.NonExistentJavaHomeFile");
      return false;
    }
    File javac = new File(javaHome, SystemInfoRt.isWindows ? "bin/javac.exe" : "bin/javac");
    if(javac.exists() == false) {
      reasonOut[0] = StudioBundle.message("Startup.NonExistentJavaCompiler");
      return false;
    }

    try{
      String compilerVerS = execCmd(javac.getAbsolutePath(), "-version");
      // Needs three dot-separated numbers and captures the rest of the line as group 4. So "javac
      // 1.8.0_73" gives 1, 8, 0 and "_73", and "javac 11.0.2" gives 11, 0, 2 and an empty suffix.
      // Output without three numbers does not match and falls through to the unsupported-version
      // message.
      Pattern pattern = Pattern.compile("javac (\\d+)\\.(\\d+)\\.(\\d+)(.*)\r*\n*");
      Matcher matcher = pattern.matcher(compilerVerS);
      boolean foundMatch = matcher.find();
      if(foundMatch){
        String majorVersionS = matcher.group(1);
        String minorVersionS = matcher.group(2);
        String maintenanceVersionS = matcher.group(3);
        String updateVersionS = matcher.group(4);
        // A number too large to parse becomes -1, which then fails the bounds check.
        int majorVersion = StringUtil.parseInt(majorVersionS, -1);
        int minorVersion = StringUtil.parseInt(minorVersionS, -1);
        int maintenanceVersion = StringUtil.parseInt(maintenanceVersionS, -1);
        int updateVersion = -1;

        // for javac 1.8 the update version is part of the version string, in the form 1.8.0_UPDATE
        if(majorVersion == 1 && minorVersion == 8 && (updateVersionS.startsWith("_"))) {
          int i;
          // Keeps only the leading digits after the underscore, so "_73-b02" gives 73. With no
          // digits the update stays -1, which fails the 1.8 profile's minimum of 73.
          String udrVersHere = updateVersionS.substring(1);
          // count the leading digits of the update version
          for(i = 0;
              i < udrVersHere.length() && Character.isDigit(udrVersHere.charAt(i));
              ++i){
          }
          if (i > 0) {
            updateVersion = StringUtil.parseInt(udrVersHere.substring(0,i), -1);
          }
        }

        // 1.8 selects its own version profile; 11 and any other version select 11's, so that the
        // message below names the version required.
        if(majorVersion == 1 && minorVersion == 8){
          myJavaVersionInfo = JAVA_8_VERSION_INFO;
        }else {
          myJavaVersionInfo = JAVA_11_VERSION_INFO;
        }
        // Reached only after a profile was just assigned, so the non-null test always passes here.
        // A failing version goes on to the message below together with the minimum of the chosen
        // profile.
        if (myJavaVersionInfo != null
            && javaVersionWithinBounds(majorVersion, minorVersion, maintenanceVersion, updateVersion)){
          return true;
        }
      }
      // Also reached when the regex did not match. In that case myJavaVersionInfo keeps any
      // earlier value or is null, and the 11 minimum is named.
      reasonOut[0] = StudioBundle.message(
              "Startup.UnsupportedJavaCompilerVersion", compilerVerS,
              (myJavaVersionInfo != null ? myJavaVersionInfo : JAVA_11_VERSION_INFO).minJavaVersionS());
      return false;
    } catch (IOException ioe){
      // Covers a nonzero exit or a failure to start javac; the exception text becomes the reason
      // shown to the user.
      reasonOut[0] = ioe.toString();
      return false;
    }
  }

  /**
   * Reuses a registered Java SDK whose canonical home equals JAVA_HOME, so symlinked or
   * differently written paths still match; if several match, the last one wins. Only when none
   * match is a new SDK created.
   */
  private void setJavaHomeSdk(ProjectRootManager projectRootManager, String systemJavaHome)
  {
    LOG.warn("Setting the project SDK to " + systemJavaHome);
    ProjectJdkTable configuredJdks = ProjectJdkTable.getInstance();
    List<Sdk> jdks = configuredJdks.getSdksOfType(JavaSdk.getInstance());
    Sdk projectSdk = null;
    File f1;
    Sdk sdk;
    File f2;
    f1 = new File(systemJavaHome);
    for (int i = 0; i < jdks.size(); ++i) {
      sdk = jdks.get(i);
      if (sdk != null) {
        f2 = new File(sdk.getHomePath());
        try {
          // A path that cannot be made canonical is treated as not matching and the scan goes on.
          if (f1.getCanonicalPath().equals(f2.getCanonicalPath())) {
            projectSdk = sdk;
          }
        } catch (IOException swallow) {}
      }
    }
    if (projectSdk == null) {
      projectSdk = JavaSDKCreator.createJavaSdk(systemJavaHome);
    }
    // The language level follows the profile picked during validation; when no version was parsed,
    // the project level is left as it was.
    if (myJavaVersionInfo != null) {
      LanguageLevelProjectExtension
              .getInstance(myProject).setLanguageLevel(myJavaVersionInfo.requiredLanguageLevel);
    }

    try {
      Sdk finalProjectSdk = projectSdk;
      // Changing the project SDK is a model change, so it runs inside a write action placed on the
      // event thread through the helper.
      StudioUtilities.onEventThread(true, () -> {
        ApplicationManager.getApplication().runWriteAction((Runnable) () -> {
          projectRootManager.setProjectSdk(finalProjectSdk);
        });
      });
    } catch (InterruptedException | InvocationTargetException e) {
      e.printStackTrace();
    }
  }

  /**
   * Removes the SDK from the table inside a write action run through the same event-thread helper
   * that setJavaHomeSdk uses.
   */
  private void removeSdk(Sdk sdk, ProjectJdkTable table)
          throws InterruptedException, InvocationTargetException
  {
    StudioUtilities.onEventThread(true, () -> {
      ApplicationManager.getApplication().runWriteAction((Runnable) () -> table.removeJdk(sdk));
    });
  }


  /**
   * Ensures the build process VM options contain "-ea". A null value becomes "-ea", "-Xmx1g"
   * becomes "-Xmx1g -ea", and a value that already contains "-ea" is left alone.
   */
  private void checkCompilerSettings(Project project)
  {
    CompilerWorkspaceConfiguration conf = CompilerWorkspaceConfiguration.getInstance(project);
    String eaFlag = "-ea";

    if (conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS == null || !conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS.contains(eaFlag)) {
      // A separating space is added only when there are existing options, so an empty value does
      // not gain a leading space.
      if (!Strings.isNullOrEmpty(conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS)) {
        conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS += " ";
      }
      conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS = Strings.nullToEmpty(conf.COMPILER_PROCESS_ADDITIONAL_VM_OPTIONS) + eaFlag;
    }
  }


  /**
   * Reads the current patterns once and adds only the ones that are not there yet. Patterns
   * starting with "!" exclude matches from the resources copied during compilation.
   */
  private void addResourcePatterns(Project project, String...patterns) {
    CompilerConfigurationImpl configuration = (CompilerConfigurationImpl) CompilerConfiguration.getInstance(project);
    HashSet<String> existringPatterns = Sets.newHashSet(configuration.getResourceFilePatterns());
    for (String pattern : patterns)
      if (!existringPatterns.contains(pattern))
        configuration.addResourceFilePattern(pattern);
  }

  public static StudioApplication getInstance(Project p)
  {
    return p.getComponent(StudioApplication.class);
  }

  /**
   * True only after projectOpened has found a module named "configuration"; before that it is
   * always false.
   */
  public boolean isCustomerBuild() {
    return getConfigurationModule() != null;
  }

  public String getAppCode() {
    return appCode;
  }

  public String getPlatformVersion() {
    return platformVersion;
  }

  /**
   * The order of steps matters: appCode must be resolved before the dev-build module count, and
   * _customerConfigurationModule must be set before isCustomerBuild chooses between the
   * consistency checker and the locked-file listeners.
   */
  public void projectOpened()
  {
    List<File> propertyFiles = getPropertyFiles(myProject);

    // The platform's configuration files are reached through the modules that the project's modules file names,
    // and its page-file service, with the type loaders of pages and of the product model, starts over them.
    File modulesFile = new File(myProject.getBasePath(), "modules.xml");
    // The page-file service is started only when the project root holds a modules.xml file.
    if (modulesFile.isFile()) {
      ConfigFileAccess.init(modulesFile);
      PLDependencies.getPCFService().start();
    }

    appCode  = findAppCode(propertyFiles);
    appVersion = findAppVersion(propertyFiles);
    appGroupId = findGroupId(propertyFiles);

    platformVersion = findPlatformVersion(propertyFiles);
    studioVersionAsBranded = findFromPropertyFiles(propertyFiles, "studioVersion", "studio-version"); //exact project studio version

    myProject.putUserData(GW_APP_CODE, appCode);

    _customerConfigurationModule = ModuleManager.getInstance(myProject).findModuleByName(CONFIGURATION_MODULE_NAME);

    Properties props = BuildInfoAction.getProperties("/ij-studio-build-info");
    // A null or empty property set from the build-info resource marks a run from the aggregate,
    // and later skips update initialisation.
    runningFromAggregate = props == null || props.size() == 0; // no build info properties means running from the aggregate

    if(StudioUtilities.isGWProject(myProject))
    {
      new ProjectOpenedMessage(myProject).send();
      checkPath(myProject.getProjectFilePath());

      setupXmlArrangementSettings();
      setupGosuCodeSettings();
      verifySourceRoots();
      verifyPlugins();
      showDocumentationMessage();

      registerCompilerInstrumentation();
      // Non-customer builds check project consistency once and then recheck on file system
      // changes. Customer builds instead protect locked or generated files in the editor.
      if(!isCustomerBuild())
      {
        _consistencyChecker.verifyProjectConsistency();
        newApplicationConnection().subscribe(VirtualFileManager.VFS_CHANGES, _consistencyChecker);
      }
      else
      {
        // Runs before the editor opens, so the document is made read-only in time; a locked file
        // that isLockedFileEditable allows stays writable.
        newApplicationConnection().subscribe(FileEditorManagerListener.Before.FILE_EDITOR_MANAGER, new FileEditorManagerListener.Before.Adapter() {
          @Override
          public void beforeFileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            if (StudioUtilities.isFileLockedOrGenerated(myProject, file)) {
              Document document = FileDocumentManager.getInstance().getDocument(file);
              if (document != null) document.setReadOnly(!StudioUtilities.isLockedFileEditable(myProject, file));
            }
          }
        });

        // After the file opens, each text editor on it is put into renderer mode when the file is
        // not editable, in line with the read-only document set above.
        newApplicationConnection().subscribe(FileEditorManagerListener.FILE_EDITOR_MANAGER, new FileEditorManagerAdapter(){
          @Override
          public void fileOpened(@NotNull FileEditorManager source, @NotNull VirtualFile file) {
            if (StudioUtilities.isFileLockedOrGenerated(myProject, file)) {
              for (FileEditor fe : source.getAllEditors(file)) {
                if (fe instanceof TextEditor) ((EditorEx) ((TextEditor) fe).getEditor()).setRendererMode(
                  !StudioUtilities.isLockedFileEditable(myProject, file)
                );
              }
            }
          }
        });
      }

      StudioRunConfigurationExtension.fixRunConfigurations(myProject);

      if (studioVersionAsBranded != null && !runningFromAggregate) {
        Module[] modules = ModuleManager.getInstance(myProject).getModules();
        // The project counts as a dev build when more than 10 modules are named with the app code
        // and a dash, for example eleven modules starting with "cc-" when appCode is "cc".
        boolean isDevBuild = Arrays.stream(modules).filter(m -> m.getName().startsWith(appCode + "-")).count() > 10;
        StudioEnvironment.getInstance().initUpdate(appCode, studioVersionAsBranded, getStudioDir(), isDevBuild);
      }
    }
  }


  @NotNull
  public File getStudioDir() {
    return new File(myProject.getBaseDir().getPath(), "studio");
  }

  /**
   * Only warns; a path with spaces is still opened. The project-file suffix is stripped from the
   * path first so the message names the project root.
   */
  private void checkPath(String projectFilePath) {
    if (projectFilePath == null)
      return;

    if (projectFilePath.contains(" ")) {
      String root = projectFilePath.replaceAll(".idea[/\\\\]misc.xml$", "");

        UIUtil.showWarning(StudioBundle.message("directory.path.is.not.supported"),
                          StudioBundle.message("directory.path.contains.spaces", root),
                           myProject, NotificationListener.URL_OPENING_LISTENER
                                        );
    }
  }

  @NotNull
  private MessageBusConnection newApplicationConnection() {
    // Connects to the application-level message bus, so the connection outlives this project
    // unless projectClosed disconnects it.
    MessageBusConnection connection = ApplicationManager.getApplication().getMessageBus().connect();
    _applicationConnections.add(connection);
    return connection;
  }

  /**
   * An explicit groupId from the properties files wins. Otherwise the id is a fixed prefix plus
   * the app code, with "px" mapped to "pl". A null app code ends up as the text "null" in the id.
   */
  private String findGroupId(List<File> propertyFiles) {
    String groupId = findFromPropertyFiles(propertyFiles, "groupId");
    if (groupId == null) {
      String code = getAppCode();
      if ("px".equals(code)) code = "pl";
      return "com.elnovio."+code;
    }
    else {
      return groupId;
    }
  }

  private String findAppVersion(List<File> propertyFiles) {
    return findFromPropertyFiles(propertyFiles, "version", "project-version");
  }

  private void registerCompilerInstrumentation() {
    // A one-element array lets the before-task and after-task lambdas share the compile start
    // time, which lambdas could not do with a plain local variable.
    final long[] startTime = new long[1];
    newApplicationConnection().subscribe(VirtualFileManager.VFS_CHANGES, new WebappFileChangeListener(myProject));
    CompilerManager.getInstance(myProject).addBeforeTask(context -> {
      startTime[0] = System.currentTimeMillis();
      return true;
    });
    
    // The platform config, version and web app compile steps are skipped in unit test mode; the
    // timing and error-reporting tasks are always registered.
    if(!ApplicationManager.getApplication().isUnitTestMode())
    {
      CompilerManager.getInstance(myProject).addBeforeTask(new PlatformConfigCompiler());
      CompilerManager.getInstance(myProject).addBeforeTask(new GWVersionCompiler());
      CompilerManager.getInstance(myProject).addAfterTask(new WebAppCompiler());
    }
    
    CompilerManager.getInstance(myProject).addAfterTask(context -> {
      // Elapsed time is turned into seconds, so a build started 2500 ms earlier is reported as
      // 2.5.
      double dt = (System.currentTimeMillis() - startTime[0]) / 1000.0;
      new BuildMessage(context, dt).send();
      CompilerMessage[] messages = context.getMessages(CompilerMessageCategory.ERROR);
      for(CompilerMessage message: messages) {
        // Only error messages with no file whose text contains a stack trace are forwarded, so
        // ordinary source errors are not reported as exceptions.
        if(message.getVirtualFile() == null && GosuExceptionUtil.containsStracktrace(message.getMessage())) {
          new ExceptionMessage(message.getMessage(), "Compiler", myProject).send();
        }
      }
      return true;
    });
  }

  private void verifyPlugins() {
    // Shows a compatibility warning only when the plugin with this id is installed and enabled.
    IdeaPluginDescriptor plugin = PluginManager.getPlugin(PluginId.getId("org.intellij.grails"));
    if (plugin != null && plugin.isEnabled()) {
      UIUtil.showWarning(StudioBundle.message("incompatible.plugin.problem.title", plugin.getName()), StudioBundle.message("incompatible.plugin.problem.text"), myProject, null);
    }
  }

  private void showDocumentationMessage() {
    StudioSettings settings = StudioSettings.getInstance();
    // Shown only when the setting still allows it and only for non-customer builds.
    if (settings.isShowDocumentationMessage() && !isCustomerBuild()) {
      UIUtil.showInfo(StudioBundle.message("studio.documentation.title"), StudioBundle.message("studio.documentation.text"), myProject, (notification, event) -> {
        if (event.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
          String description = event.getDescription();
          // The link descriptions choose the action: "documentation" opens the browser and
          // "ignore" turns the message off for good. Both expire the notification; other links
          // leave it in place.
          if (description.equals("documentation")) {
            BrowserUtil.browse("https://wiki.example/display/STDO/Studio+User+Documentation");
            notification.expire();
          } else if (description.equals("ignore")) {
            settings.setShowDocumentationMessage(false);
            notification.expire();
          }
        }
      });
    }
  }

  /**
   * Replaces the XML arrangement rules so that attributes matching xmlns.* come first, then
   * attributes matching xsi:.*, then all other attributes sorted by name. Existing groupings are
   * kept, or an empty list is used when no arrangement settings exist yet.
   */
  private void setupXmlArrangementSettings()
  {
    CodeStyleSettings settings = CodeStyleSettingsManager.getInstance(myProject).getCurrentSettings();
    CommonCodeStyleSettings xmlCommonSettings = settings.getCommonSettings(XMLLanguage.INSTANCE);

    ArrangementSettings arrangementSettings = xmlCommonSettings.getArrangementSettings();
    List<StdArrangementMatchRule> myRules = new ArrayList<>();
    myRules.add(new StdArrangementMatchRule(new StdArrangementEntryMatcher(new ArrangementAtomMatchCondition(StdArrangementTokens.Regexp.NAME, "xmlns.*"))));
    myRules.add(new StdArrangementMatchRule(new StdArrangementEntryMatcher(new ArrangementAtomMatchCondition(StdArrangementTokens.Regexp.NAME, "xsi:.*"))));
    myRules.add(new StdArrangementMatchRule(new StdArrangementEntryMatcher(new ArrangementAtomMatchCondition(StdArrangementTokens.EntryType.XML_ATTRIBUTE)), StdArrangementTokens.Order.BY_NAME));
    StdArrangementSettings studioArrangementSettings = StdArrangementSettings.createByMatchRules(
      arrangementSettings == null ? Collections.emptyList() : arrangementSettings.getGroupings(), myRules);
    xmlCommonSettings.setArrangementSettings(studioArrangementSettings);
  }

  private void setupGosuCodeSettings(){
    // Code completion ignores case by using the NONE setting; this changes the application-wide
    // setting, not a per-project one.
    CodeInsightSettings.getInstance().COMPLETION_CASE_SENSITIVE = CodeInsightSettings.NONE;
  }

  private void verifySourceRoots()
  {
    // Deferred with invokeLater, so it runs after startup work; the disposed check covers a
    // project closed in the meantime.
    ApplicationManager.getApplication().invokeLater(() -> {
      if(myProject.isDisposed()) {
        return;
      }

      Module[] modules = ModuleManager.getInstance(myProject).getModules();
      List<String> modulesWithConfigProblem = new ArrayList<>();
      List<String> modulesWithResProblem = new ArrayList<>();
      for(Module module: modules)
      {
        ModuleRootManager instance = ModuleRootManager.getInstance(module);
        VirtualFile[] contentRoots = instance.getContentRoots();
        for(VirtualFile contentRoot: contentRoots)
        {
          // A "config" folder in any content root must be a source root and a "res" folder must be
          // a resource root; modules that break either rule are named in separate warnings.
          VirtualFile config = contentRoot.findChild("config");
          if (config != null && config.exists()) {
            if (!GosuModuleUtil.isSourceRoot(config, myProject)) {
              modulesWithConfigProblem.add(module.getName());
            }
          }

          VirtualFile res = contentRoot.findChild("res");
          if (res != null && res.exists()) {
            if (!GosuModuleUtil.isResourceRoot(res, myProject)) {
              modulesWithResProblem.add(module.getName());
            }
          }
        }
      }

      if (modulesWithConfigProblem.size() != 0)
        UIUtil.showWarning(
          StudioBundle.message("config.folder.problem.title"),
          StudioBundle.message("config.res.folder.problem.desc", StringUtil.join(modulesWithConfigProblem, ", ")),
          myProject,
          new GenerateProjectNotificationListener(myProject)
        );

      if (modulesWithResProblem.size() != 0)
        UIUtil.showWarning(
          StudioBundle.message("res.folder.problem.title"),
          StudioBundle.message("config.res.folder.problem.desc", StringUtil.join(modulesWithResProblem, ", ")),
          myProject,
          new GenerateProjectNotificationListener(myProject)
        );
    });
  }

  /**
   * Looks in order at the gw.appcode system property, then the keys "app", "appCode" and
   * "product.code" in the properties files, then module names; the result may still be null.
   */
  private String findAppCode(List<File> propertyfiles){
    String appCode = System.getProperty("gw.appcode");
    if (appCode == null) appCode = findFromPropertyFiles(propertyfiles, "app", "appCode", "product.code");
    if (appCode == null) appCode = guessAppCodeFromModuleNames();
    return appCode;
  }

  private String findPlatformVersion(List<File> propertyfiles) {
    String plVersion = System.getProperty("gw.platform.version");
    if (plVersion == null) plVersion = findFromPropertyFiles(propertyfiles, "platform-version");
    return plVersion;
  }

  /**
   * Files are searched in list order and, within a file, keys in the given order, so the first
   * file holding any key wins even if a later file has an earlier key. A read failure is thrown as
   * a RuntimeException and stops the search.
   */
  private String findFromPropertyFiles(List<File> propertyfiles, String ... keys) {
    for (File file : propertyfiles) {
      FileInputStream inputStream = null;
      try {
        inputStream = new FileInputStream(file);
        Properties properties = new Properties();
        properties.load(inputStream);

        for(String key: keys) {
          String value = properties.getProperty(key);
          if (value != null) return value;
        }
      }
      catch (IOException e) {
        throw new RuntimeException(e);
      }
      finally {
        // The stream is closed in finally so it is released whether a value was found early or an
        // exception was thrown; failures to close are ignored.
        if (inputStream != null) {
          try {
            inputStream.close();
          }
          catch (IOException ignored) {
          }
        }
      }
    }
    return null;
  }

  /**
   * The order here sets lookup priority: product.properties and project-version.properties in each
   * module content root come first, then .idea/app.properties, gradle.properties and
   * project-version.properties in the base directory.
   */
  private List<File> getPropertyFiles(Project project) {
    List<File> files = new ArrayList<>();
    Module[] modules = ModuleManager.getInstance(myProject).getModules();
    for(Module module: modules)
    {
      VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
      for(VirtualFile contentRoot : contentRoots) {
        addFileIfExists(files, new File(contentRoot.getPath(), "product.properties"));
        addFileIfExists(files, new File(contentRoot.getPath(), "project-version.properties"));
      }
    }

    VirtualFile baseDir = project.getBaseDir();
    if (baseDir != null) {
      addFileIfExists(files, new File(baseDir.getPath(), ".idea" + File.separator + "app.properties"));
      addFileIfExists(files, new File(baseDir.getPath(), "gradle.properties"));
      addFileIfExists(files, new File(baseDir.getPath(), "project-version.properties"));
    }

    return files;
  }

  private void addFileIfExists(List<File> files, File file) {
    if (file.exists()) files.add(file);
  }

  /**
   * Takes the first module named "app-" plus exactly two characters and returns those characters,
   * so "app-cc" gives "cc"; longer names such as "app-cc-test" are skipped.
   */
  private String guessAppCodeFromModuleNames()
  {
    String prefix = "app-";
    Module[] modules = ModuleManager.getInstance(myProject).getModules();
    for(Module module : modules) {
      String name = module.getName();
      if(name.length() == prefix.length() + 2 && name.startsWith(prefix)) {
        return name.substring(prefix.length());
      }
    }
    return null;
  }

  public void projectClosed() {
    new ProjectClosedMessage(myProject).send();
    // Disconnects every application bus connection this component opened, which stops its
    // listeners after the project closes.
    _applicationConnections.forEach(MessageBusConnection::disconnect);
  }

  /**
   * Runs before projectOpened and only sets up the declaration handler.
   */
  public void initComponent() {
    PCFGotoDeclarationHandler.init();
  }

  public void disposeComponent() {
  }

  @NotNull
  public String getComponentName() {
    return "Studio Application";
  }

  public Module getConfigurationModule() {
    return _customerConfigurationModule;
  }

  public Module getAppTestModule() {
    return getModuleOrConfiguration(getAppCode() + "-test");
  }

  public Module getAppRunModule(){
    return getModuleOrConfiguration(getAppCode() + "-run");
  }

  public Module getAppModule(){
    return getModuleOrConfiguration(getAppCode());
  }

  /**
   * When the named module is missing, returns the configuration module, which may itself be null;
   * with a null app code the name looked up starts with "null".
   */
  private Module getModuleOrConfiguration(String name){
    Module module = ModuleManager.getInstance(myProject).findModuleByName(name);
    if (module == null) {
      module = getConfigurationModule();
    }
    return module;
  }

  public String getAppVersion() {
    return appVersion;
  }

  public String getAppGroupId() {
    return appGroupId;
  }
}
