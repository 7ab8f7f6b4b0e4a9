// Stand-in for the IDE platform's compiler integration (not the real platform).
package com.intellij.compiler.server;

import com.intellij.compiler.impl.CompileContextImpl;
import com.intellij.openapi.compiler.CompilerMessageCategory;
import com.intellij.openapi.compiler.CompilerPaths;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.JavaSdk;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.jetbrains.jps.cmdline.BuildSession;
import org.jetbrains.jps.incremental.messages.BuildMessage;
import org.jetbrains.jps.incremental.messages.CompilerMessage;
import org.jetbrains.jps.incremental.messages.ProgressMessage;
import org.jetbrains.jps.model.impl.JpsProjectImpl;
import org.jetbrains.jps.model.java.JpsJavaExtensionService;
import org.jetbrains.jps.model.module.JpsModuleSourceRootType;
import org.jetbrains.jps.model.module.impl.JpsModuleImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class BuildManager {
  private static final BuildManager INSTANCE = new BuildManager();

  public static BuildManager getInstance() {
    return INSTANCE;
  }

  public void clearState(Project project) {
  }

  /**
   * Runs the build of the compilation's files, in this process: the system properties that the
   * registered build process parameters providers pass (-D) are set, the project's modules become
   * the build's model (content roots, source roots, output folders, the module's or else the
   * project's JDK), and the build's messages become the compilation's.
   */
  public void build(CompileContextImpl context) {
    for (Object provider : Extensions.getExtensions("com.intellij.buildProcess.parametersProvider")) {
      for (String argument : ((BuildProcessParametersProvider) provider).getVMArguments()) {
        int equals = argument.indexOf('=');
        if (argument.startsWith("-D") && equals > 2) System.setProperty(argument.substring(2, equals), argument.substring(equals + 1));
      }
    }
    Project project = context.getProject();
    JpsProjectImpl jpsProject = new JpsProjectImpl(project.getName());
    for (Module module : ModuleManager.getInstance(project).getModules()) {
      ModuleRootManager roots = ModuleRootManager.getInstance(module);
      JpsModuleImpl jpsModule = new JpsModuleImpl(jpsProject, module.getName());
      for (VirtualFile root : roots.getContentRoots()) jpsModule.addContentRoot(root.getUrl());
      List<VirtualFile> sources = Arrays.asList(roots.getSourceRoots(false));
      for (VirtualFile root : roots.getSourceRoots(true)) {
        jpsModule.addSourceRoot(root.getUrl(), sources.contains(root) ? JpsModuleSourceRootType.JAVA_SOURCE : JpsModuleSourceRootType.JAVA_TEST_SOURCE);
      }
      JpsJavaExtensionService.getInstance().setOutputDirectory(jpsModule, false, new File(CompilerPaths.getModuleOutputPath(module, false)));
      JpsJavaExtensionService.getInstance().setOutputDirectory(jpsModule, true, new File(CompilerPaths.getModuleOutputPath(module, true)));
      Sdk sdk = roots.getSdk();
      if (sdk == null) sdk = ProjectRootManager.getInstance(project).getProjectSdk();
      if (sdk != null) jpsModule.setSdk(sdk.getHomePath(), sdk.getVersionString(), classRoots(sdk.getHomePath()));
      jpsProject.addModule(jpsModule);
    }
    List<File> files = new ArrayList<>();
    for (VirtualFile file : context.getCompileScope().getFiles(null, false)) files.add(new File(file.getPath()));
    new BuildSession(project.getBasePath(), jpsProject, files, context.isRebuild(), message -> processMessage(context, message),
                     () -> context.getProgressIndicator().isCanceled()).run();
  }

  /** The class roots of a JDK: the modules that its release file names, as jrt urls; else the jars of its jre/lib. */
  private static List<String> classRoots(String home) {
    List<String> roots = new ArrayList<>();
    String modules = JavaSdk.readRelease(home).getProperty("MODULES");
    if (modules != null) {
      for (String module : modules.replace("\"", "").trim().split("\\s+")) roots.add("jrt://" + home + "!/" + module);
    }
    else {
      File[] jars = new File(home, "jre/lib").listFiles((dir, name) -> name.endsWith(".jar"));
      if (jars != null) for (File jar : jars) roots.add("jar://" + jar.getPath() + "!/");
    }
    return roots;
  }

  /** A compiler message becomes a message of the compilation at its file and place; a progress message, the progress text. */
  private static void processMessage(CompileContextImpl context, BuildMessage message) {
    if (message instanceof CompilerMessage) {
      CompilerMessage compilerMessage = (CompilerMessage) message;
      CompilerMessageCategory category = message.getKind() == BuildMessage.Kind.ERROR ? CompilerMessageCategory.ERROR
          : message.getKind() == BuildMessage.Kind.WARNING ? CompilerMessageCategory.WARNING : CompilerMessageCategory.INFORMATION;
      String path = compilerMessage.getSourcePath();
      context.addMessage(category, message.getMessageText(), path == null ? null : "file://" + path.replace('\\', '/'),
                         (int) compilerMessage.getLine(), (int) compilerMessage.getColumn());
    }
    else if (message instanceof ProgressMessage) {
      context.getProgressIndicator().setText(message.getMessageText());
    }
  }
}
