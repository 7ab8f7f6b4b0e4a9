/*
 * Application-level component that prepares the Studio environment when the IDE starts and tears
 * it down on exit. initComponent runs a fixed sequence: Mac icon, log4j logging, a single-thread
 * executor and session ID, the code generation menu and Compile replacement, action redefinitions,
 * then editor, SDK and plugin changes made by removing extensions from the root extension points.
 * checkIDEAVersion relies on loadVersionProps having run, because it returns early while the build
 * number is null. As an ErrorLogger it turns logged throwables into messages for send, which
 * queues them on the executor only while a database client is set.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.codegen.CodegenAction;
import com.elnovio.studio.codegen.CodegenExtensionPoint;
import com.elnovio.studio.codegen.IJCodeGenerator;
import com.elnovio.studio.compiler.StudioCompileAction;
import com.elnovio.studio.datacollection.BaseMessage;
import com.elnovio.studio.datacollection.DbClient;
import com.elnovio.studio.datacollection.ExceptionMessage;
import com.elnovio.studio.icons.StudioIcons;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.update.StudioUpdateService;
import com.elnovio.studio.util.AppleUtil;
import com.elnovio.studio.util.StudioUtilities;
import com.intellij.ide.plugins.IdeaPluginDescriptor;
import com.intellij.ide.plugins.PluginManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.Anchor;
import com.intellij.openapi.actionSystem.Constraints;
import com.intellij.openapi.actionSystem.DefaultActionGroup;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.PathManager;
import com.intellij.openapi.application.ex.ApplicationInfoEx;
import com.intellij.openapi.application.impl.ApplicationInfoImpl;
import com.intellij.openapi.components.BaseComponent;
import com.intellij.openapi.diagnostic.ErrorLogger;
import com.intellij.openapi.diagnostic.IdeaLoggingEvent;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.extensions.PluginId;
import com.intellij.openapi.fileEditor.FileEditorProvider;
import com.intellij.openapi.fileEditor.impl.FileEditorProviderManagerImpl;
import com.intellij.openapi.fileEditor.impl.NonProjectFileWritingAccessProvider;
import com.intellij.openapi.projectRoots.SdkType;
import com.intellij.openapi.util.BuildNumber;
import com.intellij.openapi.util.JDOMUtil;
import com.intellij.psi.compiled.ClassFileDecompilers;

import gw.gosu.ij.sdk.GosuSdk;
import gw.gosu.ij.util.ExceptionHandling;

import java.awt.EventQueue;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.log4j.PropertyConfigurator;
import org.jdom.Element;
import org.jdom.Namespace;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;

public class StudioEnvironment implements BaseComponent, ErrorLogger {
  protected static final Logger LOG = Logger.getInstance(StudioEnvironment.class);


  public static final @NonNls String INTELLIJ_VERSION_PROPERTIES = "/intellij-version.properties";

  /**
   * Usage-data sink. startUsageStatistics sets it to null and shutdownMessaging clears it, so send
   * and its queued task both check it for null.
   */
  private DbClient dbClient;
  private ExecutorService executor;
  private UUID _sessionID;

  private StudioUpdateService studioUpdateService;

  private final Properties myVersionProps = new Properties();
  private String ideaMajorVersion;
  private String ideaMinorVersion;
  private BuildNumber ideaBuildNumber;
  /**
   * Boxed so that null means not yet detected; isLaunchedFromBundledIJ fills it on first use and
   * reuses it afterwards.
   */
  private Boolean launchedFromBundledIJ;

  public void initComponent() {
    initAppleEnv();
    initLogging();
    startUsageStatistics();
    createCodegenMenu();
    ActionsRedefiner.redefineActions();

    registerNonProjectFileUnlocker();
    disableResourceBundleEditor();
    disableGosuSDK();
    loadVersionProps();
    disableCompilerPlugin();

    StudioUtilities.init();
  }

  private void loadVersionProps() {
    InputStream propertiesFile = getClass().getResourceAsStream(INTELLIJ_VERSION_PROPERTIES);
    // A missing properties resource leaves myVersionProps empty, so later lookups return their
    // defaults or null.
    if (propertiesFile != null) {
      try (InputStream in = propertiesFile) {
        myVersionProps.load(in);
      } catch (IOException e) {
        e.printStackTrace();
      }
    }

    ApplicationInfoImpl appInfo = (ApplicationInfoImpl) ApplicationInfoEx.getInstanceEx();
    // When the platform prefix property is unset, the running application's own info supplies the
    // versions; with a prefix set, they are read from the IDEA application info XML resource
    // instead.
    if (System.getProperty("idea.platform.prefix") == null) {
      ideaMajorVersion = appInfo.getMajorVersion();
      ideaMinorVersion = appInfo.getMinorVersion();
      ideaBuildNumber = appInfo.getBuild();
    } else {
      try {
        Element parentNode = JDOMUtil.load(ApplicationInfoImpl.class, "/idea/IdeaApplicationInfo.xml");
        final Namespace namespace = parentNode.getNamespace();
        final Element versionElement = parentNode.getChild("version", namespace);
        final Element buildElement = parentNode.getChild("build", namespace);
        // Both elements are required, and the exception goes to the generic catch below before any
        // version field is set.
        if (versionElement == null || buildElement == null) {
          throw new IllegalStateException("Couldn't parse IdeaApplicationInfo.xml");
        }
        ideaMajorVersion = versionElement.getAttributeValue("major");
        ideaMinorVersion = versionElement.getAttributeValue("minor");
        ideaBuildNumber = BuildNumber.fromString(buildElement.getAttributeValue("number"));
      } catch (FileNotFoundException e) {
        LOG.error("Resource '/idea/IdeaApplicationInfo.xml' not found", e);
      } catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
        LOG.error(e);
      }
    }
  }


  public void checkIDEAVersion(StudioApplication.JavaVersionInfo myJavaVersionInfo) {
    // A null build number means version loading failed; the system property lets tests skip the
    // check and its dialogs.
    if (ideaBuildNumber == null || Boolean.getBoolean("gw.test.no.version.check")) {
      return;
    }

    final StudioApplication.JavaVersionInfo ijVersionInfo = StudioApplication.JAVA_11_VERSION_INFO;
    final String preferredBuild = myVersionProps.getProperty("minimum.preferred.idea.build");
    // The minor version is appended only for a major of 1, so major 1 with minor 8 gives "for Java
    // 1.8" while major 11 gives "for Java 11".
    String requiredIjJavaVersion = "for Java " + ijVersionInfo.requiredJavaMajorVersion +
        (ijVersionInfo.requiredJavaMajorVersion == 1 ? "." + ijVersionInfo.minJavaMinorVersion : "");
    final String preferredVersion = myVersionProps.getProperty("minimum.preferred.idea.version", "2019.1.1")
        + " " + requiredIjJavaVersion;
    LOG.info("Minimum preferred build of IDEA is " + preferredBuild + " " + requiredIjJavaVersion);
    LOG.info("Most recently tested IDEA build is " + myVersionProps.getProperty("last.tested.idea.build"));
    LOG.info("Currently running IDEA build " + ideaBuildNumber.asStringWithoutProductCode());
    Properties sysProps = System.getProperties();
    String foundIjJavaVersion = "for " + sysProps.getProperty("java.runtime.version",
        sysProps.getProperty("java.version", "unknown"));
    // The runtime version is matched against "for <major>.": with a required major of 11, runtime
    // 11.0.2 gives "for 11.0.2", which contains "for 11." and passes, while 1.8.0_202 fails.
    boolean correctIjJavaVersion = foundIjJavaVersion.contains(
        "for " + ijVersionInfo.requiredJavaMajorVersion + ".");
    // A build older than the preferred one shows the dialog with the plain IDE version; otherwise
    // a wrong Java version shows it with the found Java version appended. Either dialog is built
    // later on the AWT event thread.
    if (ideaBuildNumber.compareTo(BuildNumber.fromString(preferredBuild)) < 0) {
      EventQueue.invokeLater(() -> {
        VersionWarningDialog dialog = new VersionWarningDialog(ideaMajorVersion + "." + ideaMinorVersion,
            preferredVersion, correctIjJavaVersion);
        dialog.show();
      });
    } else if (!correctIjJavaVersion) {
      EventQueue.invokeLater(() -> {
        VersionWarningDialog dialog = new VersionWarningDialog(ideaMajorVersion + "." + ideaMinorVersion + " " + foundIjJavaVersion,
            preferredVersion, correctIjJavaVersion);
        dialog.show();
      });
    }
  }


  private void initAppleEnv() {
    if (StudioIcons.GW_LOGO_LARGE != null) {
      AppleUtil.setupIcon(StudioIcons.GW_LOGO_LARGE.getImage());
    }
  }

  private void startUsageStatistics() {
    try {
      // Usage statistics are disabled: no client is created
      dbClient = null;
      // The one-thread executor runs queued saves one at a time, in order; the session ID is
      // created after this block whenever the catch does not rethrow.
      executor = Executors.newFixedThreadPool(1);
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      LOG.info("Usage collection statistics is disabled.");
    }
    _sessionID = UUID.randomUUID();
  }

  private void registerNonProjectFileUnlocker() {
    // Every request to write files outside the project is answered with UNLOCK_ALL, so such edits
    // go ahead without a prompt for each file.
    NonProjectFileWritingAccessProvider.setCustomUnlocker(files -> NonProjectFileWritingAccessProvider.UnlockOption.UNLOCK_ALL);
  }

  private void disableResourceBundleEditor() {
    // The provider is unregistered from the root extension point, which removes the resource
    // bundle editor for the whole application; if no such provider is registered, nothing changes.
    FileEditorProvider provider = FileEditorProviderManagerImpl.getInstance().getProvider("ResourceBundle");
    if (provider != null) {
      Extensions.getRootArea().getExtensionPoint(FileEditorProvider.EP_FILE_EDITOR_PROVIDER).unregisterExtension(provider);
    }
  }

  private void disableGosuSDK() {
    SdkType gosuSdk = GosuSdk.getInstance();
    if (gosuSdk != null) {
      Extensions.getRootArea().getExtensionPoint(SdkType.EP_NAME).unregisterExtension(gosuSdk);
    }
  }

  private void initLogging() {
    try {
      PropertyConfigurator.configure(StudioEnvironment.class.getResource("/logging.properties"));
    } catch(Exception ignore) {
      ExceptionHandling.rethrowUnignorableExceptions(ignore);
      System.err.println("initLogging: " + ignore);
    }
  }

  public StudioUpdateService getUpdateService() {
    return studioUpdateService;
  }

  public void initUpdate(String appCode, String studioMajorVersion, File workingDir, boolean isDevBuild) {
    // The service is created once, and only for a major version ending in ".x" with an existing
    // working directory; later calls do nothing while a service exists. Dev builds first store a
    // fixed update site URL in settings.
    if (studioUpdateService == null && studioMajorVersion.endsWith(".x") && workingDir.exists()) {
      if (isDevBuild) {
        StudioSettings.getInstance().setUpdateSiteURL("http://files.studio-vendor.example/network/builds/Studio/releases/");
      }
      studioUpdateService = new StudioUpdateService(appCode, studioMajorVersion, workingDir, isDevBuild);
    }
  }

  public void disposeComponent() {
    if (null != studioUpdateService) {
      studioUpdateService.dispose();
    }
    shutdownMessaging();
  }

  private void shutdownMessaging() {
    // Client shutdown failures are swallowed unless unignorable, and the field is cleared so later
    // sends stop queuing. executor.shutdown does not wait, so saves already queued may still run.
    if (dbClient != null) {
      try {
        dbClient.shutdown();
      } catch (Exception ignore) {
        ExceptionHandling.rethrowUnignorableExceptions(ignore);
      }
      dbClient = null;
    }
    if (null != executor) {
      try {
        executor.shutdown();
      } catch (Exception e) {
        ExceptionHandling.rethrowUnignorableExceptions(e);
      }
    }
  }

  private void createCodegenMenu() {
    ActionManager actionManager = ActionManager.getInstance();
    // The cast assumes the CodegenMenu action is registered as a DefaultActionGroup.
    DefaultActionGroup codeMenu = (DefaultActionGroup) actionManager.getAction("CodegenMenu");

    String codegenMessage = StudioBundle.message("codegen.menu.text");
    Presentation codeMenuPresentation = codeMenu.getTemplatePresentation();
    codeMenuPresentation.setText(codegenMessage);
    codeMenuPresentation.setDescription(codegenMessage);

    IJCodeGenerator[] generators = CodegenExtensionPoint.createGeneratorInstances();
    // Generators are added in reverse, each anchored FIRST, so the menu keeps their original
    // order: for A, B, C, C goes in first, then B above it, then A on top.
    for (int i = generators.length - 1; i >= 0; i--) {
      IJCodeGenerator generator = generators[i];
      CodegenAction action = new CodegenAction(generator);
      codeMenu.addAction(action, new Constraints(Anchor.FIRST, ""));
    }

    actionManager.replaceAction("Compile", new StudioCompileAction());
  }

  @NotNull
  public String getComponentName() {
    return "Studio Application Component";
  }

  public static StudioEnvironment getInstance() {
    return (StudioEnvironment) ApplicationManager.getApplication().getComponent(StudioEnvironment.class);
  }

  public UUID getSessionID() {
    return _sessionID;
  }

  public void send(final BaseMessage message) {
    if (dbClient == null) {
      return;
    }
    // The client is checked again inside the task because shutdownMessaging may clear it between
    // queuing and running.
    executor.execute(() -> {
      if (dbClient != null) {
        dbClient.save(message);
      }
    });
  }

  /**
   * Throwables are reported as messages, but returning false declines the event, which is why
   * handle does nothing.
   */
  public boolean canHandle(IdeaLoggingEvent event) {
    if (event.getThrowable() != null) {
      send(new ExceptionMessage(event.getThrowableText(), "General", null));
    }
    return false;
  }

  @Override
  public void handle(IdeaLoggingEvent event) {
  }

  public static int getStudioPluginMajorVersion() {
    PluginId pluginId = PluginManager.getPluginByClassName(StudioEnvironment.class.getName());
    if (pluginId == null) {
      // Falls back to the plugin's fixed ID when the class-name lookup finds no plugin.
      pluginId = PluginId.getId("com.elnovio.studio");
    }
    IdeaPluginDescriptor studioPlugin = PluginManager.getPlugin(pluginId);
    String studioPluginVersion = studioPlugin.getVersion();
    // Only the text before the first dot is parsed, so "7.2.1" gives 7; a non-numeric prefix is
    // logged and the method returns 0.
    String studioMajorVersionString = studioPluginVersion.split("\\.", 2)[0];
    int studioMajorVersion = 0;
    try {
      studioMajorVersion = Integer.parseInt(studioMajorVersionString);
    } catch (NumberFormatException e) {
      LOG.error("Studio plugin.xml has a bogus version: "  + studioMajorVersionString);
      System.err.println("Studio plugin.xml has a bogus version: "  + studioMajorVersionString);
    }
    return studioMajorVersion;
  }

  private boolean isLaunchedFromBundledIJ() {
    if (launchedFromBundledIJ == null) {
      launchedFromBundledIJ = detectWhetherLaunchedFromBundledIJ();
    }
    return launchedFromBundledIJ;
  }

  private boolean detectWhetherLaunchedFromBundledIJ() {
    // The check runs two levels above the IDE home: for a home of root/tools/ij it checks root,
    // which must hold the gwb entry, the gradle build script and the configuration module.
    File ijHomeDir = new File( PathManager.getHomePath());
    File distrDir = ijHomeDir.getParentFile();
    if (distrDir == null) {
      return false;
    }
    distrDir = distrDir.getParentFile();
    return distrDir != null &&
        new File(distrDir, "gwb").exists() &&
        new File(distrDir, "modules/script/gw-build.gradle").exists() &&
        new File(distrDir, "modules/configuration").exists();
  }

  private void disableCompilerPlugin() {
    if (!isLaunchedFromBundledIJ()) {
      return;
    }
    // Unregister the running decompiler instance as well as disabling the plugin
    unregisterDecompilerInstance();
    PluginManager.disablePlugin(DECOMPILER_PLUGIN_ID);
  }

  private void unregisterDecompilerInstance() {
    IdeaPluginDescriptor decompilerPlugin = PluginManager.getPlugin(PluginId.getId(DECOMPILER_PLUGIN_ID));
    if (decompilerPlugin != null) {
      try {
        Class ideaDecompilerClass = decompilerPlugin.getPluginClassLoader().loadClass("org.jetbrains.java.decompiler.IdeaDecompiler");
        ClassFileDecompilers.Decompiler decompilerInstance = (ClassFileDecompilers.Decompiler) ClassFileDecompilers.EP_NAME.findExtension(ideaDecompilerClass);
        if (decompilerInstance != null) {
          Extensions.getRootArea().getExtensionPoint(ClassFileDecompilers.EP_NAME).
              unregisterExtension(decompilerInstance);
        }
      } catch (ClassNotFoundException e) {
        // Decompiler class not present, so there is nothing to unregister.
      }
    }
  }

  public static final String DECOMPILER_PLUGIN_ID = "org.jetbrains.java.decompiler";

}
