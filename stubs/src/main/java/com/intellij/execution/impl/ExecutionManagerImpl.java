// Stand-in for the IDE platform's run/execution framework (not the real platform).
package com.intellij.execution.impl;

import com.intellij.execution.BeforeRunTask;
import com.intellij.execution.BeforeRunTaskProvider;
import com.intellij.execution.JavaRunConfigurationExtensionManager;
import com.intellij.execution.application.ApplicationConfiguration;
import com.intellij.execution.configurations.JavaParameters;
import com.intellij.execution.configurations.RunConfigurationBase;
import com.intellij.execution.process.ProcessEvent;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.execution.process.ProcessListener;
import com.intellij.execution.process.ProcessOutputTypes;
import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.execution.ui.ConsoleViewContentType;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.compiler.CompilerPaths;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.projectRoots.Sdk;
import com.intellij.openapi.roots.ProjectRootManager;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.util.Key;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowAnchor;
import com.intellij.openapi.wm.ToolWindowManager;
import com.intellij.ui.content.Content;
import com.intellij.ui.content.ContentFactory;
import com.intellij.ui.content.ContentManager;
import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Runs the configurations of a project and keeps the processes that they started until they end.
 */
public class ExecutionManagerImpl {
  private static final Map<Project, ExecutionManagerImpl> ourInstances = new WeakHashMap<>();
  private final Project myProject;
  private final List<ProcessHandler> myProcesses = new CopyOnWriteArrayList<>();

  private ExecutionManagerImpl(Project project) {
    myProject = project;
  }

  public static synchronized ExecutionManagerImpl getInstance(Project project) {
    return ourInstances.computeIfAbsent(project, ExecutionManagerImpl::new);
  }

  public ProcessHandler[] getRunningProcesses() {
    return myProcesses.toArray(new ProcessHandler[0]);
  }

  /**
   * Runs the application configuration in the background: the extensions check it, its enabled
   * before-run tasks run through their providers (the run stops where one fails), and java starts
   * with the configuration's parameters as the extensions change them, its output in a console of
   * the Run tool window.
   */
  public void execute(ApplicationConfiguration configuration, DataContext context) {
    ApplicationManager.getApplication().executeOnPooledThread(() -> {
      try {
        JavaRunConfigurationExtensionManager.getInstance().validateConfiguration(configuration, true);
        ExecutionEnvironment env = new ExecutionEnvironment(myProject, configuration);
        for (BeforeRunTask<?> task : RunManagerImpl.getInstanceImpl(myProject).getBeforeRunTasks(configuration)) {
          if (task.isEnabled() && !executeTask(context, configuration, env, task)) return;
        }
        start(configuration);
      }
      catch (Exception e) {
        ApplicationManager.getApplication().invokeLater(() -> Messages.showErrorDialog(myProject, String.valueOf(e), "Run " + configuration.getName()));
      }
    });
  }

  /** Runs the task through the registered provider of its kind. */
  @SuppressWarnings("unchecked")
  private static boolean executeTask(DataContext context, RunConfigurationBase configuration, ExecutionEnvironment env, BeforeRunTask task) {
    for (BeforeRunTaskProvider<BeforeRunTask> provider : BeforeRunTaskProvider.EXTENSION_POINT_NAME.getExtensions()) {
      if (provider.getId() == task.getProviderId()) return provider.executeTask(context, configuration, env, task);
    }
    return true;
  }

  /** Starts java with the class path of the module's output, in the project's folder unless the configuration names another. */
  private void start(ApplicationConfiguration configuration) throws Exception {
    JavaParameters params = new JavaParameters();
    params.setMainClass(configuration.MAIN_CLASS_NAME);
    Module module = configuration.getConfigurationModule().getModule();
    // Only the module's own output goes on the class path here; the platform's run state also adds
    // the module's dependencies and libraries.
    if (module != null) params.getClassPath().add(CompilerPaths.getModuleOutputPath(module, false));
    // The stub's parameter list splits these strings at white space only, so a quoted value that
    // holds spaces is broken apart, unlike the platform's parser, which keeps quoted text
    // together.
    if (configuration.getVMParameters() != null) params.getVMParametersList().addParametersString(configuration.getVMParameters());
    if (configuration.getProgramParameters() != null) params.getProgramParametersList().addParametersString(configuration.getProgramParameters());
    JavaRunConfigurationExtensionManager.getInstance().updateJavaParameters(configuration, params, null);
    Sdk sdk = ProjectRootManager.getInstance(myProject).getProjectSdk();
    List<String> command = new ArrayList<>();
    // This uses the project SDK, or the IDE's own runtime when none is set; the platform resolves
    // the module's SDK or the configuration's alternative JRE and fails when no JDK is found.
    command.add(new File(sdk != null ? sdk.getHomePath() : System.getProperty("java.home"), "bin/java").getPath());
    command.addAll(params.getVMParametersList().getList());
    command.add("-classpath");
    command.add(String.join(File.pathSeparator, params.getClassPath().getPathList()));
    command.add(params.getMainClass());
    command.addAll(params.getProgramParametersList().getList());
    String folder = configuration.getWorkingDirectory() != null ? configuration.getWorkingDirectory() : myProject.getBasePath();
    OSProcessHandler handler = new OSProcessHandler(new ProcessBuilder(command).directory(new File(folder)).start());
    myProcesses.add(handler);
    ConsoleViewImpl console = new ConsoleViewImpl(myProject, true);
    ApplicationManager.getApplication().invokeAndWait(() -> {
      ToolWindowManager manager = ToolWindowManager.getInstance(myProject);
      ToolWindow window = manager.getToolWindow("Run");
      if (window == null) window = manager.registerToolWindow("Run", true, ToolWindowAnchor.BOTTOM, myProject, true);
      ContentManager contents = window.getContentManager();
      Content shown = contents.findContent(configuration.getName());
      if (shown != null) contents.removeContent(shown, true);
      Content content = ContentFactory.SERVICE.getInstance().createContent(console.getComponent(), configuration.getName(), false);
      contents.addContent(content);
      contents.setSelectedContent(content);
      window.activate(null);
    });
    console.print(String.join(" ", command) + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
    console.attachToProcess(handler);
    handler.addProcessListener(new ProcessListener() {
      @Override
      public void processTerminated(ProcessEvent event) {
        myProcesses.remove(handler);
        console.print("\nProcess finished with exit code " + event.getExitCode() + "\n", ConsoleViewContentType.SYSTEM_OUTPUT);
      }
    });
    JavaRunConfigurationExtensionManager.getInstance().attachExtensionsToProcess(configuration, handler, null);
    handler.startNotify();
  }

  /** The handler of a process started here: its output and error lines go to the listeners, then its end. */
  private static class OSProcessHandler extends ProcessHandler {
    private final Process myProcess;

    OSProcessHandler(Process process) {
      myProcess = process;
    }

    void startNotify() {
      Thread out = read(myProcess.getInputStream(), ProcessOutputTypes.STDOUT);
      Thread err = read(myProcess.getErrorStream(), ProcessOutputTypes.STDERR);
      new Thread(() -> {
        try {
          int exitCode = myProcess.waitFor();
          out.join();
          err.join();
          notifyProcessTerminated(exitCode);
        }
        catch (InterruptedException e) {
          Thread.currentThread().interrupt();
        }
      }, "Process waiter").start();
    }

    private Thread read(InputStream in, Key type) {
      Thread reader = new Thread(() -> {
        try (BufferedReader lines = new BufferedReader(new InputStreamReader(in))) {
          for (String line = lines.readLine(); line != null; line = lines.readLine()) notifyTextAvailable(line + "\n", type);
        }
        catch (IOException ignored) {
        }
      }, "Process output reader");
      reader.start();
      return reader;
    }

    @Override
    protected void destroyProcessImpl() {
      myProcess.destroy();
    }

    /**
     * This is empty here; the platform's handler stops reading output and tells listeners that the
     * process was detached.
     */
    @Override
    protected void detachProcessImpl() {
    }

    @Override
    public boolean detachIsDefault() {
      return false;
    }

    @Override
    public OutputStream getProcessInput() {
      return myProcess.getOutputStream();
    }
  }
}
