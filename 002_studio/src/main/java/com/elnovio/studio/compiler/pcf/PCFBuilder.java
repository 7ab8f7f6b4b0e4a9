/*
 * Generates .pcfc outputs from PCF sources as a source-generator build step and mirrors them into
 * the module's real output directory. invoke resolves the application code and loads the PCF
 * codegen runner. It builds a source map from the pcf, widgets and locale directories (plus
 * pebbles-config.xml) under each source root, and collects extra outputs from the remaining roots
 * and a matching platform jar. It then packs these into a codegen config and registers a
 * file-change listener before running codegen, so each .pcfc file the generator writes or deletes
 * is copied into, or removed from, the real output.
 */
package com.elnovio.studio.compiler.pcf;

import com.elnovio.pcf.api.IPCFSourceMap;
import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.ProgressMonitor;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.pcf.PCFCodegenUtil;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;
import com.elnovio.studio.compiler.settings.GeneratePCFStubsMode;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.module.JpsModule;

/**
 * Translate {@code .pcf} files into {@code .pcfc} files and copy the results into the module output.
 */
public class PCFBuilder extends StudioBuilder {
  /**
   * Read with Boolean.getBoolean, so errors are downgraded only when this system property is set
   * to "true", case ignored.
   */
  public static final String PCF_IGNORE_ERRORS = "pcf.ignore.errors";
  private final boolean suppressPCFErrors;
  /**
   * This and the next paths are resolved against each source root in createPCFSourceMap.
   */
  private static final String pcfDirectory = "config/web/pcf";
  private static final String widgetsDirectory = "config/web/widgets";
  private static final String displayKeyDirectory = "config/locale";

  private static final String pebblesConfigFile = "config/web/pebbles-config.xml";

  public PCFBuilder() {
    super("PCF", BuilderCategory.SOURCE_GENERATOR);
    // Read once per builder instance, so changing the property later has no effect on this
    // builder.
    this.suppressPCFErrors = Boolean.getBoolean(PCF_IGNORE_ERRORS);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    return Arrays.asList("pcf");
  }
  
  public static String getPlatformVersion() {
    return System.getProperty("platform.version");
  }
  
  @Override
  public void invoke(
      CompileContext compileContext,
      JpsModule module,
      List<Path> updatedFiles,
      List<Path> deletedFiles,
      Path generatedDir,
      CompilerMonitor monitor,
      ModuleBuildTarget target,
      ModuleLevelBuilder.OutputConsumer outputConsumer,
      boolean rebuild)
      throws Exception {
    // Every later step, including the listener and the codegen config, receives this downgraded
    // monitor.
    if (suppressPCFErrors) {
      monitor = monitor.downgradeErrors();
    }

    String appCode = getAppCode();
    if (appCode == null) {
      throw new ProjectBuildException("No application found.");
    }

    // When no runner is returned, invoke ends without generating anything or registering a
    // listener.
    CodegenRunner runner = createCodegenRunnerOrWarn(
        "com.elnovio.pl.pcfcodegen:pcfcodegen", "PCF", "com.elnovio.pcfgen.api.PCFCombinedCodegen", compileContext, monitor);

    if (runner != null) {
      List<Path> sourceRoots = JpsUtil.createCodegenModule(module).getSourceRoots();

      IPCFSourceMap sourceMap = createPCFSourceMap(appCode, sourceRoots, monitor, runner);
      // All roots but the first are searched; the first root is the source map's base path
      // instead.
      List<Path> otherOutputs = findOtherOutputs(sourceRoots.subList(1, sourceRoots.size()), module);

      // Taken three levels above the generated directory; for example, /a/b/c/d yields /a.
      String projectBasePath = generatedDir.getParent().getParent().getParent().toString();
      boolean generateTestStubs = PCFCodegenUtil.generateTestStubs(getGeneratePCFStubsMode(), getAppVersion(), isCustomerBuild(), projectBasePath);

      CodegenConfig config = PCFCodegenUtil.createPcfConfig(sourceMap, generatedDir, otherOutputs, updatedFiles, deletedFiles, rebuild, true, monitor, appCode, generateTestStubs, getLocale(), getDisplayPropertiesLocation());
      File realModuleOutput = getRealOutputDirectory(module);
      // Must be set before runner.run so that every file change reported during generation reaches
      // processFileChange.
      monitor.setListener((path, deleted) -> processFileChange(path, generatedDir, realModuleOutput, target, outputConsumer, deleted));
      runner.run(config);
    }
  }

  /**
   * Customer builds write to the plugins Gosu output; otherwise the JPS production output is used
   * (false means not the test output).
   */
  private File getRealOutputDirectory(JpsModule module) {
    if (isCustomerBuild()) {
      return JpsUtil.getPluginsGosuOutput(module).toFile();
    }
    return JpsJavaExtensionService.getInstance().getOutputDirectory(module, false);
  }

  /**
   * Codegen writes its outputs under the generated directory; this method mirrors
   * created or deleted {@code .pcfc} files into the real module output.
   */
  private void processFileChange(Path path, Path outputDir, File realModuleOutput, ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean deleted) {
    String fileName = path.getFileName().toString();
    if(fileName.endsWith(".pcfc")) {
      // Strips the generated-directory prefix; with outputDir /p/gen and path /p/gen/web/X.pcfc
      // this gives web/X.pcfc, which is then resolved under the real output. The path must lie
      // under outputDir.
      Path relativePath = path.subpath(outputDir.getNameCount(), path.getNameCount());
      Path outPath = JpsUtil.toPath(realModuleOutput.getAbsolutePath()).resolve(relativePath);
      try {
        if(deleted) {
          Files.delete(outPath);
        } else {
          // Files.copy does not create missing parent directories, so they are made first.
          Files.createDirectories(outPath.getParent());
          Files.copy(path, outPath, StandardCopyOption.REPLACE_EXISTING);
        }
      } catch (IOException e) {
        // A failed mirror is only printed; the build goes on.
        e.printStackTrace();
      }
    }
  }

  private List<Path> findOtherOutputs(List<Path> sourceRoots, JpsModule module) {
    List<Path> otherOutputs = new ArrayList<>();

    for (Path path : sourceRoots) {
      // Only a "generated" subdirectory that already exists is added.
      Path generated = path.resolve("generated");
      if(Files.exists(generated)) {
        otherOutputs.add(generated);
      }
    }

    String platformVersion = getPlatformVersion();
    if(platformVersion != null) {
      Collection<File> jars = JpsUtil.getAllClasspathFiles(Collections.singleton(module));
      for(File jar : jars) {
        // Matches any jar name starting with "pl-<version>.jar". The first match with a non-null
        // zip path is added, and the loop then stops.
        if (jar.getName().startsWith("pl-" + platformVersion + ".jar")) {
          Path plPath = JpsUtil.toZipPath(jar.getAbsolutePath());
          if(plPath != null) {
            otherOutputs.add(plPath);
            break;
          }
        }
      }
    }

    return otherOutputs;
  }

  /**
   * Source directories are added per root in the order pcf, widgets, locale, and roots are visited
   * in list order. An empty root list fails at get(0).
   */
  public static IPCFSourceMap createPCFSourceMap(
      String appCode, List<Path> sourceRoots, ProgressMonitor monitor, CodegenRunner invoker)
      throws IOException, ProjectBuildException {

    List<Path> srcDirs = new ArrayList<>();
    Path pebblesConfigFilePath = null;
    for (Path root : sourceRoots) {
      Path pcfDir = root.resolve(pcfDirectory);
      if (Files.isDirectory(pcfDir)) {
        monitor.info("Found pcfs under " + pcfDir);
        srcDirs.add(pcfDir);
      }

      Path widgetsDir = root.resolve(widgetsDirectory);
      if (Files.isDirectory(widgetsDir)) {
        monitor.info("Found templates under " + widgetsDir);
        srcDirs.add(widgetsDir);
      }

      Path displayKeyDir = root.resolve(displayKeyDirectory);
      if (Files.isDirectory(displayKeyDir)) {
        monitor.info("Found display keys under " + displayKeyDir);
        srcDirs.add(displayKeyDir);
      }

      // if multiple pebbles-config.xml are found, pick the last found;
      // that also implies that a multi-module application must ensure that only one such file exists
      Path potentialPebblesConfigFile = root.resolve(pebblesConfigFile);
      if (Files.exists(potentialPebblesConfigFile)) {
        pebblesConfigFilePath = potentialPebblesConfigFile;
        monitor.info("Found pebbles-config.xml at " + potentialPebblesConfigFile);
      }
    }

    // the first source root serves as the base path of the source map
    Path basePath = sourceRoots.get(0);

    // The source-map class is looked up through the runner, and ProgressMonitor is loaded through
    // the runner as well, so the parameter types match those the codegen classes see.
    Constructor<?> ctor = invoker.getConstructor(
        "com.elnovio.pcfgen.api.internal.DefaultPCFSourceMap",
        String.class,
        Path.class,
        List.class,
        Path.class,
        invoker.load(ProgressMonitor.class));

    try {
      return(IPCFSourceMap)ctor.newInstance(appCode, basePath, srcDirs, pebblesConfigFilePath, monitor);
    } catch (Exception e) {
      // Exceptions classed as unignorable are rethrown as they are; all others are wrapped in a
      // runtime exception.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw ExceptionHandling.wrapAsRuntimeException(e);
    }
  }
  
  public GeneratePCFStubsMode getGeneratePCFStubsMode() {
    String genStubsModeStr = System.getProperty("pcf.generateTestStubs");
    GeneratePCFStubsMode genStubsMode = null;
    if(genStubsModeStr != null) {
      // valueOf throws IllegalArgumentException for a name that is not a constant and never
      // returns null, so the default below applies only when the property is absent.
      genStubsMode = GeneratePCFStubsMode.valueOf(genStubsModeStr);
    }

    if(genStubsMode == null) {
      genStubsMode = GeneratePCFStubsMode.PROJECT_DEFAULT;
    }
    
    return genStubsMode;
  }
}
