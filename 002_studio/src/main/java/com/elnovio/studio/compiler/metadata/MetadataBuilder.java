/*
 * Runs the metadata code generator for a module and builds the class path the generator needs.
 * invoke obtains a codegen runner, computes the class path with getClassPath, and passes it to the
 * generator with the changed files and the locale settings. getClassPath combines the module
 * classpath with the compiled roots of one project SDK. convertPath filters each entry, keeping
 * non-jar entries but only those jars whose Maven group matches a fixed pattern. canCompile
 * restricts input to files inside entity or typelist folders that sit in metadata or extensions
 * directories.
 */
package com.elnovio.studio.compiler.metadata;

import com.elnovio.pl.codegen.api.CodegenConfig;
import com.elnovio.pl.codegen.api.CodegenModule;
import com.elnovio.studio.codegen.CodegenRunner;
import com.elnovio.studio.codegen.metadata.MetadataCodegenUtil;
import com.elnovio.studio.codegen.metadata.MetadataIJCodeGenerator;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.Manifest;

import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.cmdline.ProjectDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.model.JpsDummyElement;
import org.jetbrains.jps.model.java.JpsJavaSdkType;
import org.jetbrains.jps.model.library.JpsLibrary;
import org.jetbrains.jps.model.library.JpsOrderRootType;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.util.JpsPathUtil;

public class MetadataBuilder extends StudioBuilder {

  public MetadataBuilder() {
    super("Metadata", BuilderCategory.SOURCE_GENERATOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    // Returns a new list on each call, so callers cannot change the shared extension collection
    // through it.
    return new ArrayList<>(MetadataIJCodeGenerator.EXTENSIONS);
  }

  @Override
  protected void invoke(CompileContext compileContext, JpsModule module, List<Path> updatedFiles, List<Path> deletedFiles, Path generatedDir, CompilerMonitor monitor, ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild) throws Exception {
    // A null runner skips generation for this module entirely.
    CodegenRunner runner = createCodegenRunnerOrWarn("com.elnovio.pl.entity:entity-codegen", "Metadata", "com.elnovio.pl.metadata.codegen.Codegen", compileContext, monitor);
    if (runner != null) {
      CodegenModule codegenModule = JpsUtil.createCodegenModule(module);
      // The class path is recomputed on every invocation, from the module and from the SDKs known
      // to the compile context.
      List<Path> classPath = getClassPath(module, monitor);
      CodegenConfig config = MetadataCodegenUtil.createMetadataConfig(null, codegenModule, updatedFiles, deletedFiles, rebuild, generatedDir, classPath, monitor, getLocale(),
          getDisplayPropertiesLocation());
      runner.run(config);
    }
  }

  public static List<Path> getClassPath(JpsModule module, CompilerMonitor context) {
    // LinkedHashSet drops duplicates while keeping first-seen order, so module entries come first
    // and SDK roots follow.
    Set<Path> classPath = new LinkedHashSet<>();

    List<String> classpath = JpsUtil.getClasspath(Collections.singleton(module));
    for (String url : classpath) {
      Path path = convertPath(url);
      if (path != null) {
        classPath.add(path);
      }
    }

    ProjectDescriptor descriptor = context.getCompileContext().getProjectDescriptor();
    Set<JpsSdk<?>> sdks = descriptor.getProjectJavaSdks();

    // With no project SDK, only module entries are returned. The warnings record the module SDK's
    // home path and version, or that it is null.
    if (sdks.isEmpty()) {
      // project does not have sdk configured; report the module sdk and skip the sdk roots
      JpsSdk<JpsDummyElement> sdk = module.getSdk(JpsJavaSdkType.INSTANCE);
      String msg = "Project does not have SDK configured (compiling " + module.getName() + " " + sdk + ")";
      context.warn(msg);
      if (null != module.getSdk(JpsJavaSdkType.INSTANCE)) {
        context.warn("Module SDK Home Path: " + module.getSdk(JpsJavaSdkType.INSTANCE).getHomePath());
        context.warn("Module SDK Version String: " + module.getSdk(JpsJavaSdkType.INSTANCE).getVersionString());
      } else {
        context.warn("Module SDK is null");
      }
      return new ArrayList<>(classPath);
    }

    // Only the first SDK the set yields is used; with several project SDKs, the choice follows the
    // set's iteration order.
    JpsSdk<?> sdk = sdks.iterator().next();
    JpsLibrary library = sdk.getParent();
    for (String url : library.getRootUrls(JpsOrderRootType.COMPILED)) {
      Path path = convertPath(url);
      if (path != null) {
        classPath.add(path);
      }
    }

    return new ArrayList<>(classPath);
  }

  // Non-jar entries are returned as they are; jars only when their Maven group is Elnovio or Gosu.
  public static Path convertPath(String url) {
    // Null URLs and jrt URLs (Java runtime image modules) yield null, which getClassPath drops.
    if (url == null || JpsPathUtil.isJrtUrl(url)) {
      return null;
    }
    Path lib = JpsUtil.toPath(url);
    String name = lib.getFileName().toString();
    // Both the .jar and the .jar! URL forms count as jars; anything else, such as a class output
    // directory, is kept unchanged.
    if (!name.endsWith(".jar") && !name.endsWith(".jar!")) {
      return lib;
    }

    // lib is replaced by the zip path of the jar, and a null zip path drops the entry.
    lib = JpsUtil.toZipPath(url);
    if (lib == null) {
      return null;
    }
    // see if we can get a handle on the maven coordinates from the manifest
    try (InputStream manifestInputStream = lib.resolve("META-INF/MANIFEST.MF").toUri().toURL().openStream()) {
      Manifest manifest = new Manifest(manifestInputStream);
      String mavenCoordString = manifest.getMainAttributes().getValue("Maven-Coordinates");
      if (mavenCoordString != null) {
        // Coordinates are colon-separated. For example, "a.b:c:1" splits into "a.b", "c" and "1",
        // and only "a.b" is tested against the pattern.
        String[] coordinates = mavenCoordString.split("\\:");
        // The first coordinate is the group. For example, "com.elnovio.pl:core:1.0" is kept,
        // while "org.gosu-lang.gosu" matches only exactly, with an optional trailing slash.
        if (coordinates.length > 0 && coordinates[0].matches("com\\.guidewire\\..+|org\\.gosu\\-lang\\.gosu/?")) {
          return lib;
        }
      }
    } catch (IOException ex) {
      // Any IOException while reading the manifest drops the jar without trying the META-INF/maven
      // check below.
      return null;
    }

    // Reached when the manifest has no Maven-Coordinates attribute or its group does not match;
    // the fallback checks the entry names directly under META-INF/maven.
    Path mavenPath = lib.resolve("META-INF/maven");
    if (mavenPath == null) {
      return null;
    }

    try (DirectoryStream<Path> directoryStream = Files.newDirectoryStream(mavenPath)) {
      for (Path path : directoryStream) {
        String groupArtifact = path.getFileName().toString();
        // Applies the same pattern as the manifest check to each entry name. The first match keeps
        // the jar, and no match falls through to return null.
        if (groupArtifact.matches("com\\.guidewire\\..+|org\\.gosu\\-lang\\.gosu/?")) {
          return lib;
        }
      }
    } catch (IOException ex) {
      return null;
    }
    return null;
  }

  @Override
  protected boolean canCompile(File file, String extension, JavaSourceRootDescriptor sourceRoot) {
    // The parent must be named entity or typelist and the grandparent metadata or extensions. For
    // example, metadata/entity/<name> passes and config/entity/<name> does not; a missing parent
    // or grandparent reaches is as null and fails.
    return is(file.getParentFile(), "entity", "typelist") && is(file.getParentFile().getParentFile(), "metadata", "extensions");
  }

  /**
   * Returns true only when file is non-null and its name exactly equals one of the expected names;
   * a null file or an empty name list gives false.
   */
  private boolean is(File file, String... expectedNames) {
    if (file != null) {
      String name = file.getName();
      for (String expectedName : expectedNames) {
        if (expectedName.equals(name)) {
          return true;
        }
      }
    }
    return false;
  }
}
