// Stand-in for the Gradle tooling API, which no registry serves here (not the library).
package org.gradle.tooling;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs "gradle &lt;arguments&gt; &lt;tasks&gt;" in the project folder and copies its output.
 */
public class BuildLauncher {
  private final File _projectDir;
  private final File _userHomeDir;
  private final List<String> _tasks = new ArrayList<String>();
  private final List<String> _arguments = new ArrayList<String>();
  private OutputStream _out;
  private OutputStream _err;
  private File _javaHome;

  BuildLauncher(File projectDir, File userHomeDir) {
    _projectDir = projectDir;
    _userHomeDir = userHomeDir;
  }

  public BuildLauncher forTasks(String... tasks) {
    _tasks.addAll(Arrays.asList(tasks));
    return this;
  }

  /**
   * Each call adds to the arguments already given, unlike the tooling API, where each call
   * replaces them.
   */
  public BuildLauncher withArguments(String... arguments) {
    _arguments.addAll(Arrays.asList(arguments));
    return this;
  }

  public BuildLauncher setStandardOutput(OutputStream out) {
    _out = out;
    return this;
  }

  public BuildLauncher setStandardError(OutputStream err) {
    _err = err;
    return this;
  }

  public BuildLauncher setJavaHome(File javaHome) {
    _javaHome = javaHome;
    return this;
  }

  /**
   * Blocks until gradle exits and calls the handler on this thread, unlike the tooling API, whose
   * run returns at once; this stub runs the gradle command found on the path.
   */
  public void run(final ResultHandler<? super Void> handler) {
    List<String> command = new ArrayList<String>();
    command.add("gradle");
    if (_userHomeDir != null) {
      command.add("--gradle-user-home");
      command.add(_userHomeDir.getPath());
    }
    command.addAll(_arguments);
    command.addAll(_tasks);
    ProcessBuilder builder = new ProcessBuilder(command).directory(_projectDir);
    if (_javaHome != null && _javaHome.getPath().length() > 0) {
      builder.environment().put("JAVA_HOME", _javaHome.getPath());
    }
    try {
      Process process = builder.start();
      Thread err = copy(process.getErrorStream(), _err);
      copy(process.getInputStream(), _out).join();
      err.join();
      int exit = process.waitFor();
      if (exit == 0) {
        handler.onComplete(null);
      } else {
        handler.onFailure(new GradleConnectionException("gradle exited with " + exit));
      }
    } catch (IOException e) {
      handler.onFailure(new GradleConnectionException("Cannot run gradle", e));
    } catch (InterruptedException e) {
      Thread.currentThread().interrupt();
      handler.onFailure(new GradleConnectionException("Interrupted", e));
    }
  }

  private static Thread copy(final InputStream in, final OutputStream out) {
    Thread t = new Thread(new Runnable() {
      public void run() {
        byte[] buf = new byte[4096];
        try {
          for (int n = in.read(buf); n >= 0; n = in.read(buf)) {
            if (out != null) {
              out.write(buf, 0, n);
              out.flush();
            }
          }
        } catch (IOException e) {
          // stream closed
        }
      }
    });
    t.setDaemon(true);
    t.start();
    return t;
  }
}
