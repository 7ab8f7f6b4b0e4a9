/*
 * Copies studio resource files from a module's dirty source roots into the build output as a JPS
 * module-level builder. A file counts as a resource if any matcher in STUDIO_RESOURCES accepts its
 * name: extension "pcfc", or the exact names "order.txt" and "gwxmlmodule.xml". For each such
 * file, build resolves the output root through getOutput and rebuilds the package-prefixed
 * relative path under it. copyResource then copies the file and registers it with the output
 * consumer. For customer builds, buildStarted also adds a listener that moves generated resource
 * files outside plugins/Gosu/idea-gclasses into the first module's plugin output.
 */
package com.elnovio.studio.compiler.resources;

import com.elnovio.studio.compiler.JpsUtil;
import com.elnovio.studio.compiler.StudioBuilder;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.util.io.FileUtilRt;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.FileProcessor;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.builders.storage.BuildDataCorruptedException;
import org.jetbrains.jps.incremental.BuildListener;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.FileDeletedEvent;
import org.jetbrains.jps.incremental.messages.FileGeneratedEvent;
import org.jetbrains.jps.incremental.messages.ProgressMessage;
import org.jetbrains.jps.model.module.JpsModule;

public class ResourceBuilder extends ModuleLevelBuilder {

  private static final Logger LOG = Logger.getInstance("#com.elnovio.studio.compiler.resources.ResourceBuilder");
  public static final String BUILDER_NAME = "Studio Resource Compiler";
  /**
   * isStudioResource tests these matchers in order and stops at the first one that accepts a name.
   */
  public static List<StudioResourceDef> STUDIO_RESOURCES;

  static {
    // With these matchers, "page.pcfc" matches by extension, while "order.txt" matches only as
    // that exact name.
    STUDIO_RESOURCES = Arrays.asList(new ByExt("pcfc"), new ByName("order.txt"), new ByName("gwxmlmodule.xml"));
  }

  public ResourceBuilder() {
    // Places this builder in the JPS class post-processor category.
    super(BuilderCategory.CLASS_POST_PROCESSOR);
  }

  @Override
  public ModuleLevelBuilder.ExitCode build(final CompileContext context,
                                           ModuleChunk chunk,
                                           DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                                           ModuleLevelBuilder.OutputConsumer outputConsumer) throws ProjectBuildException, IOException {
    try {
      // Each dirty file goes through apply; returning false stops processing of the remaining
      // dirty files.
      dirtyFilesHolder.processDirtyFiles(new FileProcessor<JavaSourceRootDescriptor, ModuleBuildTarget>() {
        // Caches per source root whether it is skipped, so the comparison runs once per root for
        // this build call.
        private final Map<JavaSourceRootDescriptor, Boolean> mySkippedRoots = new HashMap<>();
        @Override
        public boolean apply(ModuleBuildTarget target,
                             File file,
                             JavaSourceRootDescriptor sourceRoot) throws IOException {
          Boolean isSkipped = mySkippedRoots.get(sourceRoot);
          File outputDir = getOutput(target);
          if (isSkipped == null) {
            // A root is skipped when there is no output directory, or when the output is the
            // source root itself, since copying would then write a file onto itself.
            isSkipped = outputDir == null || FileUtil.filesEqual(outputDir, sourceRoot.getRootFile());
            mySkippedRoots.put(sourceRoot, isSkipped);
          }
          if (isSkipped || !isStudioResource(file.getName())) {
            return true;
          }
          try {
            copyResource(outputDir, context, sourceRoot, file, outputConsumer);
          } catch (IOException e) {
            LOG.info(e);
            context.processMessage(
              new CompilerMessage("resources", BuildMessage.Kind.ERROR, e.getMessage(), FileUtil.toSystemIndependentName(file.getPath())));
            // After reporting the error against the file, false ends the iteration over further
            // dirty files.
            return false;
          }
          // Stops the iteration as soon as the build is cancelled.
          return !context.getCancelStatus().isCanceled();
        }
      });
      // Checked after the loop, so a cancellation that cut the iteration short is raised here
      // instead of returning OK.
      context.checkCanceled();
      // The empty progress text replaces the "Copying resources..." status set by copyResource.
      context.processMessage(new ProgressMessage(""));
    } catch (BuildDataCorruptedException | ProjectBuildException e) {
      // These are rethrown unchanged so JPS receives its own exception types; every other
      // exception is wrapped below.
      throw e;
    //Catch everything so the Builder doesn't blow up.
    //noinspection ProhibitedExceptionCaught
    } catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      throw new ProjectBuildException(e.getMessage(), e);
    }
    return ModuleLevelBuilder.ExitCode.OK;
  }

  private boolean isStudioResource(String name) {
    for (StudioResourceDef studioResourceDef : STUDIO_RESOURCES) {
      if (studioResourceDef.test(name)) {
        return true;
      }
    }
    return false;
  }

  // Some Resource Files are Loaded via the IJ ClassLoader so they should be located under
  // the IJ build output <code>[studio div]/build/idea-classes</code>.  Otherwise, for customer builds, Resource Files
  // are loaded via the Elnovio ClassLoader so they should be located under the plugin build output
  // <code>[studio div]/build/plugins/Gosu/idea-gclasses</code>.  The function below determines the correct
  // output location for a build target.
  private static File getOutput(ModuleBuildTarget target) {
    // Customer builds send resources to the plugin output so the Elnovio ClassLoader finds them;
    // other builds use the module's own output directory.
    if (StudioBuilder.isCustomerBuild()) {
      return JpsUtil.getPluginsGosuOutput(target.getModule()).toFile();
    } else {
      return target.getOutputDir();
    }
  }

  private static void copyResource(final File outputRoot,
                                   final CompileContext context,
                                   final JavaSourceRootDescriptor rd,
                                   File file,
                                   OutputConsumer outputConsumer) throws IOException {
    // With no output root nothing is copied and nothing is registered.
    if (outputRoot == null) {
      return;
    }
    final String sourceRoot = FileUtil.toSystemIndependentName(rd.getRootFile().getAbsolutePath());
    // The relative path always uses '/' separators; for example, root /src and file /src/a/b.pcfc
    // give "a/b.pcfc".
    final String relativePath = FileUtil.getRelativePath(sourceRoot, FileUtil.toSystemIndependentName(file.getPath()), '/');
    final String prefix = rd.getPackagePrefix();
    final StringBuilder targetPath = new StringBuilder();
    targetPath.append(FileUtil.toSystemIndependentName(outputRoot.getPath()));
    // The package prefix becomes directories; for example, prefix "com.x" with output /out and
    // relative path a/b.pcfc gives /out/com/x/a/b.pcfc.
    if (prefix.length() > 0) {
      targetPath.append('/').append(prefix.replace('.', '/'));
    }
    targetPath.append('/').append(relativePath);
    // One progress message is sent per copied file, naming the module.
    context.processMessage(new ProgressMessage("Copying resources... [" + rd.getTarget().getModule().getName() + "]"));

    final String outputPath = targetPath.toString();
    final File targetFile = new File(outputPath);

    FileUtil.copyContent(file, targetFile);

    try {
      // Registering maps the copied file to its source path for this target; if it fails, the
      // error becomes a compiler message and the copy stays in place.
      outputConsumer.registerOutputFile(rd.getTarget(), targetFile, Collections.singletonList(file.getPath()));
    }
    //Catch everything so the Builder doesn't blow up.
    //noinspection ProhibitedExceptionCaught
    catch (Exception e) {
      ExceptionHandling.rethrowUnignorableExceptions(e);
      context.processMessage(new CompilerMessage(BUILDER_NAME, e));
    }
  }

  @NotNull
  @Override
  public String getPresentableName() {
    return BUILDER_NAME;
  }
  
  @Override
  public void buildStarted(CompileContext context) {
    // Non-customer builds register no listener, so generated files stay where they were written.
    if (!StudioBuilder.isCustomerBuild()) {
      return;
    }
    context.addBuildListener(new BuildListener() {
      @Override
      public void filesGenerated(FileGeneratedEvent event) {
        // For customer builds, generated studio resources that land outside the plugin build output
        // (<code>plugins/Gosu/idea-gclasses</code>) are moved there, so the Elnovio ClassLoader can load them.
        Iterable<Pair<String, String>> paths = event.getPaths();
        // In each pair, the first element is an output root and the second is a file path relative
        // to that root.
        for (Pair<String, String> path : paths) {
          String output = path.getFirst();
          String file = path.getSecond();
          if (output == null || file == null) {
            // A null in any pair ends handling of the whole event, including any pairs after it.
            return;
          }
          Path root = Paths.get(output);
          // Path.endsWith compares whole name elements, so the root must end with the three
          // elements plugins, Gosu and idea-gclasses.
          if (isStudioResource(new File(file).getName()) && !root.endsWith("plugins/Gosu/idea-gclasses")) {
            List<JpsModule> modules = context.getProjectDescriptor().getModel().getProject().getModules();
            // Without any module there is no plugin output to move the file to.
            if (modules.isEmpty()) {
              //Cannot relocate .pcfc files.
              return;
            }
            // The destination always comes from the first module in the project, whichever module
            // produced the file.
            File gosuOutput = JpsUtil.getPluginsGosuOutput(modules.get(0)).toFile();
            File originalFile = new File(root.toFile(), file);
            if (originalFile.exists()) {
              try {
                // The move is a copy followed by a delete; if the copy throws, the original file
                // is left in place.
                FileUtil.copyContent(originalFile, new File(gosuOutput, file));
                originalFile.delete();
              } catch (IOException e) {
                LOG.error(e);
              }
            } else {
              LOG.warn("File in FileGeneratedEvent not found, so it cannot be renamed to " + gosuOutput);
            }
          }
        }
      }

      @Override
      public void filesDeleted(FileDeletedEvent event) {
        // not need to override this method
      }
    });
  }

  /**
   * Describes one kind of studio resource, both as a name test and as an exclusion pattern for the
   * IDE's resource configuration.
   */
  public interface StudioResourceDef {
    String getIJResourceExcludeConfigPattern();

    boolean test(String name);
  }

  public static class ByExt implements StudioResourceDef {
    private final String ext;

    public ByExt(String ext) {
      this.ext = ext;
    }

    public String getIJResourceExcludeConfigPattern() {
      // For example, ext "pcfc" gives the pattern "!?*.pcfc".
      return "!?*." + ext;
    }

    public boolean test(String name) {
      // The extension is the text after the last dot, compared case-sensitively; "a.pcfc" matches,
      // "a.PCFC" does not.
      return ext.equals(FileUtilRt.getExtension(name));
    }
  }

  public static class ByName implements StudioResourceDef {
    private final String name;

    public ByName(String name) {
      this.name = name;
    }

    public String getIJResourceExcludeConfigPattern() {
      // For example, "order.txt" gives the pattern "!order.txt".
      return "!" + name;
    }

    public boolean test(String name) {
      // The whole file name must match exactly and case-sensitively; the parameter shadows the
      // field, hence this.name.
      return this.name.equals(name);
    }
  }
}
