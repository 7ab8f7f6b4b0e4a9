// Stand-in for the IDE platform's build system (JPS): the build process's session of one build (not the real platform).
package org.jetbrains.jps.cmdline;

import com.intellij.openapi.util.UserDataHolderBase;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.ServiceLoader;
import java.util.Set;
import java.util.function.Consumer;
import org.apache.commons.io.FileUtils;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.api.CanceledStatus;
import org.jetbrains.jps.builders.BuildRootDescriptor;
import org.jetbrains.jps.builders.BuildRootIndex;
import org.jetbrains.jps.builders.BuildTarget;
import org.jetbrains.jps.builders.BuildTargetType;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.FileProcessor;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuildListener;
import org.jetbrains.jps.incremental.BuilderService;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.ProjectBuildException;
import org.jetbrains.jps.incremental.fs.BuildFSState;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.FileDeletedEvent;
import org.jetbrains.jps.incremental.messages.FileGeneratedEvent;
import org.jetbrains.jps.model.JpsProject;
import org.jetbrains.jps.model.module.JpsModule;
import org.jetbrains.jps.model.module.JpsModuleSourceRoot;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;

/**
 * Builds the given files of a project: the Java compiler and the module-level builders of each
 * BuilderService registered in META-INF/services run, in the order of their categories, over the production and the test
 * sources of each module, the given files under a target's source roots being its dirty files. The
 * source files that a target had at its last build are listed beside its output folder, in the
 * file of the folder's name with ".sources" added, a path a line; those gone since are the target's
 * removed files. The session is the build's cancel status; the build's messages go to the handler.
 */
public class BuildSession implements Runnable, CanceledStatus {
  private static final BuildTargetType<ModuleBuildTarget> PRODUCTION = new BuildTargetType<ModuleBuildTarget>("java-production") {
  };
  private static final BuildTargetType<ModuleBuildTarget> TEST = new BuildTargetType<ModuleBuildTarget>("java-test") {
  };
  private final String myProjectPath;
  private final JpsProject myProject;
  private final Collection<File> myFiles;
  private final boolean myRebuild;
  private final Consumer<BuildMessage> myMessageHandler;
  private final CanceledStatus myCanceledStatus;

  public BuildSession(String projectPath, JpsProject project, Collection<File> files, boolean rebuild,
                      Consumer<BuildMessage> messageHandler, CanceledStatus canceledStatus) {
    myProjectPath = projectPath;
    myProject = project;
    myFiles = files;
    myRebuild = rebuild;
    myMessageHandler = messageHandler;
    myCanceledStatus = canceledStatus;
  }

  @Override
  public boolean isCanceled() {
    return myCanceledStatus.isCanceled();
  }

  @Override
  public void run() {
    // Builds the targets one at a time, in the order of the project's modules with production
    // before tests, whereas the platform groups targets into chunks and builds them in the order
    // of their dependencies.
    List<ModuleBuildTarget> targets = new ArrayList<>();
    for (JpsModule module : myProject.getModules()) {
      targets.add(new ModuleBuildTarget(PRODUCTION, module, false));
      targets.add(new ModuleBuildTarget(TEST, module, true));
    }
    RootIndex index = new RootIndex(targets);
    Context context = new Context(new ProjectDescriptor(() -> myProject, new BuildFSState(), index));
    List<ModuleLevelBuilder> builders = new ArrayList<>();
    builders.add(new org.jetbrains.jps.incremental.java.JavaBuilder());
    // Only the module-level builders are taken from each service; its target types and target
    // builders go unused, while the platform runs those as well.
    for (BuilderService service : ServiceLoader.load(BuilderService.class, BuilderService.class.getClassLoader())) {
      builders.addAll(service.createModuleLevelBuilders());
    }
    builders.sort(Comparator.comparing(ModuleLevelBuilder::getCategory));
    String builderName = "";
    try {
      for (ModuleLevelBuilder builder : builders) {
        builder.buildStarted(context);
      }
      // Only the given files are dirty even when the session is a rebuild, and the builders learn
      // of the rebuild only through isProjectRebuild; on a rebuild the platform marks every source
      // of every target dirty.
      Map<ModuleBuildTarget, Map<File, JavaSourceRootDescriptor>> dirtyFilesByTarget = new LinkedHashMap<>();
      for (File file : myFiles) {
        JavaSourceRootDescriptor root = index.findJavaRootDescriptor(context, file);
        if (root != null) {
          dirtyFilesByTarget.computeIfAbsent(root.getTarget(), t -> new LinkedHashMap<>()).put(file, root);
        }
      }
      for (ModuleBuildTarget target : targets) {
        Map<File, JavaSourceRootDescriptor> dirtyFiles = dirtyFilesByTarget.getOrDefault(target, Collections.emptyMap());
        Set<String> sources = readSources(target);
        List<String> removedFiles = new ArrayList<>();
        // Removed paths are only handed to the builders, and the outputs compiled from them stay
        // on disk, whereas the platform deletes those outputs itself before the builders run.
        for (String source : sources) {
          if (!new File(source).exists()) {
            removedFiles.add(source);
          }
        }
        if (dirtyFiles.isEmpty() && removedFiles.isEmpty()) {
          continue;
        }
        ModuleChunk chunk = new ModuleChunk(Collections.singleton(target));
        DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder = new DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget>() {
          @Override
          public void processDirtyFiles(FileProcessor<JavaSourceRootDescriptor, ModuleBuildTarget> processor) throws IOException {
            for (Map.Entry<File, JavaSourceRootDescriptor> dirty : dirtyFiles.entrySet()) {
              if (!processor.apply(target, dirty.getKey(), dirty.getValue())) {
                return;
              }
            }
          }

          @Override
          public Collection<String> getRemovedFiles(ModuleBuildTarget target) {
            return removedFiles;
          }
        };
        for (ModuleLevelBuilder builder : builders) {
          context.checkCanceled();
          builderName = builder.getPresentableName();
          // Only ABORT changes the course. ADDITIONAL_PASS_REQUIRED and CHUNK_REBUILD_REQUIRED are
          // handled like OK, where the platform would run the builders over the chunk again.
          if (builder.build(context, chunk, dirtyFilesHolder, context::registerOutputFile) == ModuleLevelBuilder.ExitCode.ABORT) {
            return;
          }
        }
        for (ModuleLevelBuilder builder : builders) {
          builder.chunkBuildFinished(context, chunk);
        }
        sources.removeAll(removedFiles);
        for (File file : dirtyFiles.keySet()) {
          sources.add(file.getPath());
        }
        writeSources(target, sources);
      }
    }
    catch (ProjectBuildException e) {
      if (!isCanceled()) {
        context.processMessage(new CompilerMessage(builderName, BuildMessage.Kind.ERROR, e.getMessage()));
      }
    }
    catch (Exception e) {
      context.processMessage(new CompilerMessage(builderName, e));
    }
  }

  /** The file that lists the target's source files of its last build, beside its output folder; null without one. */
  private static File sourcesFile(ModuleBuildTarget target) {
    File output = target.getOutputDir();
    return output == null ? null : new File(output.getParentFile(), output.getName() + ".sources");
  }

  private static Set<String> readSources(ModuleBuildTarget target) throws IOException {
    File file = sourcesFile(target);
    return file != null && file.isFile() ? new LinkedHashSet<>(FileUtils.readLines(file, StandardCharsets.UTF_8)) : new LinkedHashSet<>();
  }

  private static void writeSources(ModuleBuildTarget target, Set<String> sources) throws IOException {
    File file = sourcesFile(target);
    if (file != null) {
      FileUtils.writeLines(file, StandardCharsets.UTF_8.name(), sources);
    }
  }

  /** The source roots of the targets, each file belonging to the innermost root holding it. */
  private static class RootIndex implements BuildRootIndex {
    private final Map<ModuleBuildTarget, List<JavaSourceRootDescriptor>> myRoots = new LinkedHashMap<>();

    RootIndex(List<ModuleBuildTarget> targets) {
      for (ModuleBuildTarget target : targets) {
        List<JavaSourceRootDescriptor> roots = new ArrayList<>();
        JpsModuleSourceRootType<?> type = target.isTests() ? JpsModuleSourceRootType.JAVA_TEST_SOURCE : JpsModuleSourceRootType.JAVA_SOURCE;
        for (JpsModuleSourceRoot root : target.getModule().getSourceRoots()) {
          if (root.getRootType() == type) {
            roots.add(new JavaSourceRootDescriptor(root.getFile(), target, false, false, "", Collections.emptySet()));
          }
        }
        myRoots.put(target, roots);
      }
    }

    @Override
    @SuppressWarnings("unchecked")
    public <R extends BuildRootDescriptor> List<R> getTargetRoots(BuildTarget<R> target, CompileContext context) {
      List<JavaSourceRootDescriptor> roots = myRoots.get(target);
      return roots == null ? Collections.emptyList() : (List<R>) roots;
    }

    @Override
    public JavaSourceRootDescriptor findJavaRootDescriptor(CompileContext context, File file) {
      JavaSourceRootDescriptor found = null;
      for (List<JavaSourceRootDescriptor> roots : myRoots.values()) {
        for (JavaSourceRootDescriptor root : roots) {
          if (file.toPath().startsWith(root.getRootFile().toPath())
              && (found == null || root.getRootFile().toPath().startsWith(found.getRootFile().toPath()))) {
            found = root;
          }
        }
      }
      return found;
    }
  }

  private class Context extends UserDataHolderBase implements CompileContext {
    private final ProjectDescriptor myProjectDescriptor;
    private final List<BuildListener> myListeners = new ArrayList<>();

    Context(ProjectDescriptor projectDescriptor) {
      myProjectDescriptor = projectDescriptor;
    }

    @Override
    public ProjectDescriptor getProjectDescriptor() {
      return myProjectDescriptor;
    }

    @Override
    public void processMessage(BuildMessage message) {
      for (BuildListener listener : myListeners) {
        if (message instanceof FileGeneratedEvent) {
          listener.filesGenerated((FileGeneratedEvent) message);
        }
        else if (message instanceof FileDeletedEvent) {
          listener.filesDeleted((FileDeletedEvent) message);
        }
      }
      myMessageHandler.accept(message);
    }

    @Override
    public CanceledStatus getCancelStatus() {
      return BuildSession.this;
    }

    @Override
    public void checkCanceled() throws ProjectBuildException {
      if (isCanceled()) {
        throw new ProjectBuildException("The build was canceled");
      }
    }

    @Override
    public void addBuildListener(BuildListener listener) {
      myListeners.add(listener);
    }

    @Override
    public boolean isProjectRebuild() {
      return myRebuild;
    }

    /** Tells the listeners of the output file, by the output folder of its module when it lies there. */
    void registerOutputFile(BuildTarget<?> target, File outputFile, Collection<String> sourcePaths) {
      File root = target instanceof ModuleBuildTarget ? ((ModuleBuildTarget) target).getOutputDir() : null;
      if (root == null || !outputFile.toPath().startsWith(root.toPath())) {
        root = outputFile.getParentFile();
      }
      FileGeneratedEvent event = new FileGeneratedEvent();
      event.add(root.getPath(), root.toPath().relativize(outputFile.toPath()).toString().replace(File.separatorChar, '/'));
      processMessage(event);
    }
  }
}
