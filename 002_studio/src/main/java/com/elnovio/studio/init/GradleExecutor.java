/*
 * Runs Gradle tasks for a project through the Gradle Tooling API on one background thread, echoing
 * the command and the build output into the studio's Gradle console view. submit builds the
 * command text, prints it and queues a job. The job connects to the project's base directory, runs
 * the build and reports done or error back on the UI thread. initComponent must run before submit
 * because it creates the executor that submit queues onto, and disposeComponent shuts that
 * executor down.
 */
package com.elnovio.studio.init;

import com.elnovio.studio.codegen.view.StudioGradleView;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.CustomProcessHandler;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.components.ProjectComponent;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.io.PrintWriter;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.stream.Collector;
import java.util.stream.Collectors;

import org.gradle.tooling.BuildLauncher;
import org.gradle.tooling.GradleConnectionException;
import org.gradle.tooling.GradleConnector;
import org.gradle.tooling.ProjectConnection;
import org.gradle.tooling.ResultHandler;

public class GradleExecutor implements ProjectComponent {

  private final Project project;

  /**
   * Single-threaded, so queued builds run one at a time in submission order.
   */
  private ExecutorService executor;

  protected GradleExecutor(Project project) {
    this.project = project;
  }

  public void initComponent() {
    this.executor = Executors.newSingleThreadExecutor();
  }

  public void disposeComponent() {
    if (executor != null) {
      executor.shutdown();
    }
    executor = null;
  }

  /**
   * Does nothing when the project has no base path. With minification off, submit("genAll") prints
   * "> SUBMITTING: gradle genAll -Dgw.webapp.dir=idea/webapp -Pprod=false".
   */
  public void submit(String...tasks) {
    final String basePath = project.getBasePath();
    if (basePath == null) return;
    final StudioGradleView studioGradleView = ServiceManager.getService(project, StudioGradleView.class);

    // add WebRes specific options
    String[] args = {
      "-Dgw.webapp.dir=idea/webapp",
      "-Pprod=" + StudioSettings.getInstance().isMinifyWebResources()
    };
    Collector<CharSequence, ?, String> spaceJoining = Collectors.joining(" ");
    // This string is only displayed; the launcher receives tasks and args separately.
    final String cmd = "gradle " + Arrays.stream(tasks).collect(spaceJoining) + " " + Arrays.stream(args).collect(spaceJoining);
    //noinspection HardCodedStringLiteral
    studioGradleView.println("> SUBMITTING: " + cmd);

    executor.execute(() -> {
      // Each build gets a fresh handler attached to the console, so writing to its out stream
      // shows text in the view.
      CustomProcessHandler processHandler = new CustomProcessHandler();
      studioGradleView.getConsole().attachToProcess(processHandler);

      ProjectConnection connection = null;
      try {
        connection = GradleConnector.newConnector().forProjectDirectory(new File(basePath)).connect();

        BuildLauncher launcher = connection.newBuild();
        launcher.forTasks(tasks);
        launcher.withArguments(args);
        // Standard output and standard error share one stream, so they interleave in the console
        // in arrival order.
        launcher.setStandardOutput(processHandler.out);
        launcher.setStandardError(processHandler.out);
        // The build runs on the Java installation named by the JAVA_HOME environment variable.
        launcher.setJavaHome(new File(System.getenv("JAVA_HOME")));

        launcher.run(new ResultHandler<Void>() {
          @Override
          public void onComplete(Void result) {
            // Console updates are posted with invokeLater so they happen on the Swing event thread
            // rather than the Tooling API's callback thread.
            ApplicationManager.getApplication().invokeLater(() -> {
              //noinspection HardCodedStringLiteral
              studioGradleView.println("> DONE." + "\n");
            });
          }

          @Override
          public void onFailure(GradleConnectionException failure) {
            ApplicationManager.getApplication().invokeLater(() -> {
              //noinspection HardCodedStringLiteral
              studioGradleView.println("> ERROR:");
              // The auto-flushing writer pushes the stack trace into the console immediately.
              failure.printStackTrace(new PrintWriter(processHandler.out, true));
              studioGradleView.println("");
            });

          }
        });

      }
      catch (Exception ex) {
        // ExceptionHandling decides which exceptions must propagate; any others are printed into
        // this build's console output.
        ExceptionHandling.rethrowUnignorableExceptions(ex);
        ex.printStackTrace(new PrintWriter(processHandler.out, true));
      }
      finally {
        if (connection != null) connection.close();
      }

    });
  }

}
