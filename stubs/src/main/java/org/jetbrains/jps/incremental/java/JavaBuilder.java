// Stand-in for the IDE platform's build system (JPS) (not the real platform).
package org.jetbrains.jps.incremental.java;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import javax.tools.Diagnostic;
import javax.tools.DiagnosticCollector;
import javax.tools.JavaCompiler;
import javax.tools.JavaFileObject;
import javax.tools.StandardJavaFileManager;
import javax.tools.ToolProvider;
import org.jetbrains.jps.ModuleChunk;
import org.jetbrains.jps.builders.DirtyFilesHolder;
import org.jetbrains.jps.builders.java.JavaSourceRootDescriptor;
import org.jetbrains.jps.incremental.BuilderCategory;
import org.jetbrains.jps.incremental.CompileContext;
import org.jetbrains.jps.incremental.ModuleBuildTarget;
import org.jetbrains.jps.incremental.ModuleLevelBuilder;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;

/**
 * Compiles the dirty Java sources of a target with the JDK's compiler into the target's output
 * folder, against that folder, the module's production output (for tests) and the platform's
 * classes, which run in this process; each error and warning of the compiler is a message.
 */
public class JavaBuilder extends ModuleLevelBuilder {
  public JavaBuilder() {
    super(BuilderCategory.TRANSLATOR);
  }

  @Override
  public String getPresentableName() {
    return "java";
  }

  @Override
  public List<String> getCompilableFileExtensions() {
    return Collections.singletonList("java");
  }

  @Override
  public ExitCode build(CompileContext context, ModuleChunk chunk, DirtyFilesHolder<JavaSourceRootDescriptor, ModuleBuildTarget> dirtyFilesHolder,
                        OutputConsumer outputConsumer) throws IOException {
    List<File> sources = new ArrayList<>();
    ModuleBuildTarget[] target = new ModuleBuildTarget[1];
    // Files the compiler writes never reach outputConsumer, whereas the platform's builder
    // registers each class file it writes together with its sources.
    dirtyFilesHolder.processDirtyFiles((t, file, root) -> {
      if (file.getName().endsWith(".java")) sources.add(file);
      target[0] = t;
      return true;
    });
    if (sources.isEmpty()) return ExitCode.NOTHING_DONE;
    File output = target[0].getOutputDir();
    output.mkdirs();
    // The classpath is this process's own classpath plus the output folders, not the module's
    // dependencies as the platform's builder builds it.
    List<String> classPath = new ArrayList<>(Arrays.asList(output.getPath(), System.getProperty("java.class.path")));
    if (target[0].isTests()) classPath.add(0, JpsJavaExtensionService.getInstance().getOutputDirectory(target[0].getModule(), false).getPath());
    JavaCompiler compiler = ToolProvider.getSystemJavaCompiler();
    DiagnosticCollector<JavaFileObject> diagnostics = new DiagnosticCollector<>();
    try (StandardJavaFileManager files = compiler.getStandardFileManager(diagnostics, null, null)) {
      List<String> options = Arrays.asList("-d", output.getPath(), "-cp", String.join(File.pathSeparator, classPath), "-implicit:none");
      boolean compiled = compiler.getTask(null, files, diagnostics, options, null, files.getJavaFileObjectsFromFiles(sources)).call();
      for (Diagnostic<? extends JavaFileObject> d : diagnostics.getDiagnostics()) {
        if (d.getKind() == Diagnostic.Kind.NOTE || d.getKind() == Diagnostic.Kind.OTHER) continue;
        BuildMessage.Kind kind = d.getKind() == Diagnostic.Kind.ERROR ? BuildMessage.Kind.ERROR : BuildMessage.Kind.WARNING;
        context.processMessage(new CompilerMessage(getPresentableName(), kind, d.getMessage(null), d.getSource() == null ? null : new File(d.getSource().toUri()).getPath(),
                                                   d.getStartPosition(), d.getEndPosition(), d.getPosition(), d.getLineNumber(), d.getColumnNumber()));
      }
      if (!compiled) return ExitCode.ABORT;
    }
    return ExitCode.OK;
  }
}
