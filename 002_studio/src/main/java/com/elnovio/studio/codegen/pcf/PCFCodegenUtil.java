/*
 * Helpers shared by the code generator. createPcfConfig packs a source map, output locations,
 * changed and deleted files and flags into a CodegenConfig under the parameter keys declared here.
 * The module and file checks look for a "config/web" directory under a module's content roots to
 * decide what belongs to this codegen. generateTestStubs resolves the stub setting, and for
 * customer builds falls back on gradle.properties and then the version string. showError reports
 * the innermost cause of a failure as an IDE error notification.
 */
package com.elnovio.studio.codegen.pcf;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.DefaultCodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.compiler.settings.GeneratePCFStubsMode;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VfsUtil;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public class PCFCodegenUtil
{
  /**
   * Used only to log how long reading gradle.properties took.
   */
  private static final Logger LOG = Logger.getInstance("#com.elnovio.studio.codegen.pcf.PCFCodegenUtil");

  /**
   * Group id given to every error notification raised by showError.
   */
  public static final String PCF_CODEGEN = "PCF Codegen";

  public static final String ID                            = "com.elnovio.pl.pcfcodegen:pcfcodegen";
  public static final String NAME                          = "PCF";
  /**
   * Class names are loaded by name at runtime: the generator uses COMBINED_CODEGEN_CLASSNAME as
   * its codegen class and PCF_CODEGEN_API_CLASS for the API it loads in init.
   */
  public static final String LIGHT_CODEGEN_CLASSNAME       = "com.elnovio.pcfgen.api.PCFLightCodegen";
  public static final String FULL_CODEGEN_CLASSNAME        = "com.elnovio.pcfgen.api.PCFFullCodegen";
  public static final String TEST_CODEGEN_CLASSNAME        = "com.elnovio.pcfgen.api.PCFTestCodegen";
  public static final String COMBINED_CODEGEN_CLASSNAME    = "com.elnovio.pcfgen.api.PCFCombinedCodegen";
  public static final String DEFAULT_PCFSOURCE_MAP_CLASS   = "com.elnovio.pcfgen.api.internal.DefaultPCFSourceMap";
  public static final String PCF_CODEGEN_API_CLASS         = "com.elnovio.pcfgen.api.PCFCodegenAPI";
  /**
   * Keys under which createPcfConfig stores values in the config map; changing one of these
   * strings changes the key any reader of the config must look up.
   */
  public static final String OTHER_OUTPUTS_PARAM           = "otherOutputs";
  public static final String APP_CODE_PARAM                = "appCode";
  public static final String PACKAGE_NAME_PARAM            = "packageName";
  public static final String SOURCE_MAP_PARAM              = "sourceMap";
  public static final String MONITOR_PARAM                 = "monitor";
  public static final String FULL_CODEGEN_PARAM            = "fullCodegen";
  public static final String TEST_CODEGEN_PARAM            = "testCodegen";
  public static final String PCF_DIR                       = "pcf";
  public static final String PCFTEST_DIR                   = "pcftest";
  public static final String TYPELISTS_PROPERTIES          = "config/smoketests/typelists.properties";
  public static final String MULTISELECTS_PROPERTIES       = "config/smoketests/multiselects.properties";
  public static final String DEPENDENCY_TRACKING_ALGORITHM = "dependencyTrackingAlgorithm";

  /**
   * Builds a fresh config on each call, mixing typed setters with string-keyed entries.
   */
  public static CodegenConfig createPcfConfig(
          IPCFSourceMap sourceMap,
          Path outputDir,
          Object otherOutputs,
          List<Path> updates,
          List<Path> deletes,
          boolean rebuild,
          boolean isFromCompile,
          ProgressMonitor monitor,
          String appCode,
          boolean generateTestStubs,
          @Nullable String locale,
          @Nullable String displayKeysLocation) throws Exception {
    CodegenConfig config = new DefaultCodegenConfig();
    config.put(SOURCE_MAP_PARAM, sourceMap);
    config.put(OTHER_OUTPUTS_PARAM, otherOutputs);
    config.put(APP_CODE_PARAM, appCode);
    // Full codegen is always requested, whatever the caller passes.
    config.put(FULL_CODEGEN_PARAM, true);
    config.put(TEST_CODEGEN_PARAM, generateTestStubs);
    config.setRebuild(rebuild);
    // Chooses the dependency tracking mode, for example isFromCompile=false and rebuild=false
    // gives "fast", while either flag set gives "full".
    config.put(DEPENDENCY_TRACKING_ALGORITHM, (isFromCompile || rebuild) ? "full" : "fast");


    config.setOutputDir(outputDir);
    config.setMonitor(monitor);
    config.setUpdatedFiles(updates);
    config.setDeletedFiles(deletes);

    // Locale and display-properties location are stored only as a pair; if either is null, neither
    // key is set.
    if (displayKeysLocation != null && locale != null) {
      config.put("locale", locale);
      config.put("displayPropertiesUri", displayKeysLocation);
    }

    return config;
  }

  /**
   * Walks to the deepest cause so the notification shows the underlying message and not wrapper
   * text; a cause with no message, such as a bare NullPointerException, shows its simple class
   * name "NullPointerException".
   */
  public static void showError(@NotNull String title, @NotNull Throwable t) {
    while (t.getCause() != null) {
      t = t.getCause();
    }
    String realError = t.getMessage();
    realError = realError != null ? realError : t.getClass().getSimpleName();
    realError = formatToHTML(realError);
    Notifications.Bus.notify(new Notification(PCF_CODEGEN, title, realError, NotificationType.ERROR));
  }

  private static String formatToHTML(@NotNull String realError)
  {
    // Notification content is rendered as HTML, so line breaks must become <br> to survive; a
    // "\r\n" pair keeps its carriage return.
    return realError.replaceAll("\\n", "<br>");
  }

  /**
   * Checks content roots in order and returns the path of pcf relative to the first "config/web"
   * that contains it, always with '/' separators, for example root/config/web/pcf/a/B.pcf gives
   * "pcf/a/B.pcf"; null when no root's config/web contains the file.
   */
  public static String relativePath(Module module, VirtualFile pcf) {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    for (VirtualFile root : rootManager.getContentRoots()) {
      VirtualFile config = root.findFileByRelativePath("config/web");
      if (config != null) {
        if (VfsUtil.isAncestor(config, pcf, false)) {
          // Use '/' as the path separator irrespective of the OS.
          return VfsUtil.getRelativePath(pcf, config, '/');
        }
      }
    }
    return null;
  }

  /**
   * Returns the "config/web" directory of the first content root that has one, or null.
   */
  public static VirtualFile getConfigDirectory(Module module)
  {
    ModuleRootManager rootManager = ModuleRootManager.getInstance(module);
    for (VirtualFile root : rootManager.getContentRoots()) {
      VirtualFile config = root.findFileByRelativePath("config/web");
      if (config != null) {
        return config;
      }
    }
    return null;
  }

  /**
   * The extension match is case-sensitive; a file that does not exist passes the length test,
   * while an existing zero-length file is rejected; the file must also lie under config/web.
   */
  public static boolean isPcfFile(Module module, VirtualFile pcf) {
    String extension = pcf.getExtension();
    return "pcf".equals(extension)
      && (!pcf.exists() || pcf.getLength() != 0L)
      && relativePath(module, pcf) != null;
  }

  public static boolean isPcfModule(Module module)
  {
    VirtualFile[] contentRoots = ModuleRootManager.getInstance(module).getContentRoots();
    if (contentRoots.length == 0) {
      return false;
    }
    // Only the first content root is checked, for config/web/pcf; a module with no content roots
    // is never treated as this codegen's module.
    VirtualFile content = contentRoots[0];
    VirtualFile webDir = content.findFileByRelativePath("config/web/pcf");
    return webDir != null;
  }

  /**
   * DISABLED and ENABLED decide outright; any other mode enables stubs for non-customer builds
   * and, for customer builds, defers to gradle.properties in projectPath. For example, a customer
   * build with no property set and a version starting "9.0" yields false.
   */
  public static boolean generateTestStubs(GeneratePCFStubsMode mode, String version, boolean isCustomerBuild, String projectPath)
  {
    switch (mode) {
      case DISABLED:
        return false;
      case ENABLED:
        return true;
      default:
        return !isCustomerBuild || isPCFTestCodegenEnabledInCommandLine(projectPath, version);
    }
  }

  /**
   * Determines if the PCF Test Codegen is enabled based on the isPcfTestCodegenEnabled property
   * in the gradle.properties file.
   * - If the property is present, its boolean value is returned.
   * - If the property or the file is missing, test codegen is enabled unless the version starts with "9.0".
   *
   * @return true if the PCF Test Codegen is enabled, false otherwise.
   */
  private static boolean isPCFTestCodegenEnabledInCommandLine(String projectPath, String version)
  {
    // Timing is only logged, and the log line is reached only after the file loads.
    long currentTime = System.currentTimeMillis();
    Properties myVersionProps = new Properties();
    File file = new File(projectPath, "gradle.properties");
    // A missing file raises FileNotFoundException, an IOException, so it lands in the catch below;
    // try-with-resources closes the stream on every path.
    try (InputStream inputStream = new FileInputStream(file)) {
      myVersionProps.load(inputStream);
      String isEnabled = myVersionProps.getProperty("isPcfTestCodegenEnabled");
      long elaspedTime = System.currentTimeMillis() - currentTime;
      LOG.info("PCFCodgegenUtil: Time taken to load gradle.properties file: " + elaspedTime + "ms");
      if (isEnabled != null) {
        // Boolean.valueOf is true only for "true" in any letter case, so a value like "yes"
        // disables stubs.
        return Boolean.valueOf(isEnabled);
      }
    } catch (IOException e) {
      // unreadable gradle.properties: fall back to the version check
    }
    // Reached when the file is missing or unreadable or the property is absent.
    return !version.startsWith("9.0");

  }

}
