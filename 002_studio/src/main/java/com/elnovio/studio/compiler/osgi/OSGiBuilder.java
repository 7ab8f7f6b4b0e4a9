/*
 * Builds OSGi bundle metadata during the JPS build, then packages each qualifying module's
 * compiled classes into a bundle jar. `invoke` first checks every precondition: the module belongs
 * to the app's osgi-group module, the target is not a test target, a `bnd.bnd` file exists and the
 * class output exists. It then feeds the default headers from `generateDefaultInstructions`, the
 * bnd file and the classpath from `getClasspath` to a `MetadataGenerator` that writes into the
 * generated directory. If there are no errors, it copies the generated `META-INF` and `OSGI-INF`
 * into the class output, and `add` writes that output recursively into a jar under `idea/libs`
 * using the generated manifest.
 */
package com.elnovio.studio.compiler.osgi;

import com.elnovio.pl.m12n.osgi.GenerationResult;
import com.elnovio.pl.m12n.osgi.MetadataGenerator;
import com.elnovio.pl.m12n.osgi.utils.Maven2OSGiMapper;
import com.elnovio.studio.compiler.CompilerMonitor;
import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;
import com.intellij.openapi.util.io.FileUtil;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import org.jetbrains.jps.cmdline.ProjectDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.library.JpsLibrary;
import org.jetbrains.jps.model.library.JpsOrderRootType;
import org.jetbrains.jps.model.library.sdk.JpsSdk;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.util.JpsPathUtil;

public class OSGiBuilder extends StudioBuilder {

  public OSGiBuilder() {
    // As a class post-processor, this builder runs after compilation, so the output directory
    // already holds the bytecode the metadata generator inspects.
    super("OSGi Metadata", BuilderCategory.CLASS_POST_PROCESSOR);
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    return Collections.singletonList("java");
  }

  @Override
  protected void invoke(CompileContext compileContext, JpsModule module, List<Path> updatedFiles,
                        List<Path> deletedFiles, Path generatedDir, CompilerMonitor monitor,
                        ModuleBuildTarget target, ModuleLevelBuilder.OutputConsumer outputConsumer, boolean rebuild) throws Exception {
    // TODO don't hardcode pl
    String appCode = getAppCode();
    //noinspection DataFlowIssue
    if ("px".endsWith(appCode)) {
      // An app code that "px" ends with, such as "px", is mapped to "pl", so the group module
      // looked up becomes "pl-osgi-group".
      appCode = "pl";
    }

    JpsModule osgiGroupModule = JpsUtil.getModule(appCode + "-osgi-group", module.getProject());
    if (osgiGroupModule == null) {
      return;
    }
    // Counts how many of the group module's dependencies carry this module's name.
    long count = JpsUtil.getDependencies(osgiGroupModule,
        dependency -> true).stream().filter(m -> module.getName().equals(m.getName())).count();
    // Only a module listed exactly once in the group is processed; zero means it is not part of
    // the bundle group.
    if (count != 1) {
      return;
    }

    if (target.isTests()) {
      return;
    }

    // The bnd file is looked for only at the root of the module's first content root.
    Path basePath = JpsUtil.toPath(module.getContentRootsList().getUrls().get(0));
    Path bndFile = basePath.resolve("bnd.bnd");
    if (!Files.exists(bndFile)) {
      return;
    }

    try {
      Path classesDir = getClassesDir(target);
      if (classesDir == null || !Files.exists(classesDir)) {
        return;
      }

      // The default headers are supplied before the bnd file. Only files under `OSGI-INF/` are
      // treated as metadata, and results go to `generatedDir`.
      MetadataGenerator generator = MetadataGenerator.builder()
          .withBase(basePath)
          .withInstructions(generateDefaultInstructions(module))
          .withInstructions(bndFile)
          .withClassPath(getClasspath(module, compileContext))
          .withMetadataPattern("OSGI-INF/.*")
          .withBundleClasses(classesDir)
          .withOutput(generatedDir)
          .build();
      GenerationResult result = generator.generateMetadata();
      List<String> errors = result.getErrors();
      // Any error stops the build step before copying or jarring. Each error is reported at
      // position 0,0 of the bnd file.
      if (errors.size() > 0) {
        for (String error : errors) {
          monitor.error(bndFile, 0, 0, error);
        }
        return;
      }

      // Merges the generated manifest and component descriptors into the class output, so the
      // module's own output carries the bundle metadata.
      FileUtil.copyDir(generatedDir.resolve("META-INF").toFile(), classesDir.resolve("META-INF").toFile());
      FileUtil.copyDir(generatedDir.resolve("OSGI-INF").toFile(), classesDir.resolve("OSGI-INF").toFile());


      Manifest manifest;
      try (FileInputStream manifestStream = new FileInputStream(generatedDir.resolve("META-INF/MANIFEST.MF").toFile())) {
        manifest = new Manifest(manifestStream);
      }
      // Two levels above the classes directory: for example, `out/production/foo` gives
      // `out/idea/libs`, and the jar is named like `foo-1.0.jar` when the app version is "1.0".
      Path outputDirectory = classesDir.getParent().getParent().resolve("idea/libs");
      Files.createDirectories(outputDirectory);
      Path resolve = outputDirectory.resolve(module.getName() + '-' + getAppVersion() + ".jar");
      try (FileOutputStream outputStream = new FileOutputStream(resolve.toFile())) {
        try (JarOutputStream jarStream = new JarOutputStream(outputStream, manifest)) {
          // The root is the classes directory's absolute path, so entry names come out relative to
          // it.
          add(classesDir.toFile(), classesDir.toFile().getAbsolutePath(), jarStream);
        }
      }
    } catch (Exception e) {
      // Exceptions not rethrown here are turned into a build error that has no file attached.
      ExceptionHandling.rethrowUnignorableExceptions(e);
      monitor.error(null, 0, 0, e.getMessage());
    }
  }

  private Path getClassesDir(ModuleBuildTarget target) {
    // Picks the production or test output directory according to the target; null when the module
    // has none.
    final File outputDirectory = JpsJavaExtensionService.getInstance().getOutputDirectory(target.getModule(), target.isTests());
    return outputDirectory != null ? outputDirectory.toPath() : null;
  }

  private List<Path> getClasspath(JpsModule module, CompileContext context) {
    // The linked set drops duplicates while keeping order: the module classpath comes first, then
    // the SDK roots.
    final Set<Path> classPath = new LinkedHashSet<>();
    final List<String> classpath = JpsUtil.getClasspath(Collections.singleton(module));
    for (String url : classpath) {
      // `jrt:` URLs are skipped, and so are paths that are null or do not exist on disk.
      if (!JpsPathUtil.isJrtUrl(url)) {
        Path path = JpsUtil.toPath(url);
        if (path != null && Files.exists(path)) {
          classPath.add(path);
        }
      }
    }

    ProjectDescriptor descriptor = context.getProjectDescriptor();
    Set<JpsSdk<?>> sdks = descriptor.getProjectJavaSdks();
    // Only the first project SDK's compiled roots are added.
    if (!sdks.isEmpty()) {
      JpsLibrary library = sdks.iterator().next().getParent();
      for (String url : library.getRootUrls(JpsOrderRootType.COMPILED)) {
        if (!JpsPathUtil.isJrtUrl(url)) {
          Path path = JpsUtil.toPath(url);
          if (path != null && Files.exists(path)) {
            classPath.add(path);
          }
        }
      }
    }

    return new ArrayList<>(classPath);
  }

  // Create instructions
  private Map<String, String> generateDefaultInstructions(org.jetbrains.jps.model.module.JpsModule module) {
    Map<String, String> properties = new LinkedHashMap<>();

    String moduleName = module.getName();
    properties.put("Bundle-Name", moduleName);
    properties.put("Bundle-SymbolicName", Maven2OSGiMapper.getBundleSymbolicName(getAppGroupId(), moduleName));
    properties.put("Bundle-Version", Maven2OSGiMapper.getVersion(getAppVersion()));
    properties.put("Import-Package", "*");

    // These fixed headers are added after the four module-specific ones. Among themselves they
    // follow `HashMap` iteration order.
    Map<String, String> instructions = new HashMap<>();
    instructions.put("Bundle-DocURL", "http://vendor.example");
    instructions.put("Bundle-License", "nourl");
    instructions.put("Bundle-RequiredExecutionEnvironment", "JavaSE-1.7");
    instructions.put("Bundle-Vendor", "Acme Vendor Ltd.");
    instructions.put("Contains-Sources", "true");

    //Normalize the parameters
    for (Map.Entry<String, String> entry : instructions.entrySet()) {
      String key = entry.getKey();
      String value = entry.getValue();
      if (value == null) {
        value = "";
      } else {
        //Replace multiline properties with spaces between lines
        value = value.replaceAll("[ \\t]*[\r\n][\r\n]?[ \\t]*", " ");
      }
      properties.put(key, value);
    }
    return properties;
  }

  private static void add(File source, String root, JarOutputStream target) throws IOException {
    // Entry names are relative to the root and use forward slashes: with root `/out/foo`,
    // `/out/foo/com/A.class` becomes "com/A.class".
    String name = source.getPath().substring(root.length()).replace("\\", "/");
    if (name.startsWith("/")) {
      name = name.substring(1);
    }
    if (source.isDirectory()) {
      // The `JarOutputStream` constructor has already written the manifest. Skipping every
      // directory whose name ends in `META-INF` avoids a duplicate `MANIFEST.MF` entry, but it
      // also leaves the other files there out of the jar.
      if (source.getName().endsWith("META-INF")) {
        return;
      }
      // The root directory has an empty name, so it gets no entry of its own; only its children
      // are written.
      if (!name.isEmpty()) {
        if (!name.endsWith("/")) {
          name += "/";
        }
        JarEntry entry = new JarEntry(name);
        entry.setTime(source.lastModified());
        target.putNextEntry(entry);
        target.closeEntry();
      }
      // `listFiles` gives null for an unreadable directory, which is then silently skipped.
      File[] files = source.listFiles();
      if (files != null) {
        for (File nestedFile : files) {
          add(nestedFile, root, target);
        }
      }
    } else {
      JarEntry entry = new JarEntry(name);
      entry.setTime(source.lastModified());
      target.putNextEntry(entry);
      // Streams the file's bytes into the open entry; the next `putNextEntry` or the closing of
      // the stream ends it.
      Files.copy(source.toPath(), target);
    }
  }
}
