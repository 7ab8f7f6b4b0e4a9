/*
 * Launches a test run in a separate JVM and connects it back to the IDE through a loopback server.
 * runTests starts the server first, so that its port can go into the child's command line. It then
 * starts the process on a worker thread and waits until the start attempt has finished before
 * returning that thread. The worker prints the process output to stderr and shuts the server down
 * when it is done. terminate waits briefly in the background for the process to exit, then
 * destroys it. isRunning probes the process with exitValue.
 */
package com.elnovio.studio.junit.execution;

import com.google.common.base.Joiner;
import com.google.common.collect.Lists;
import com.elnovio.commons.product.GWProduct;
import com.elnovio.commons.util.CmdLineUtil;
import com.elnovio.logging.LoggerCategory;
import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.studio.junit.ITestRunnerCallback;
import com.elnovio.studio.junit.ui.TestCommand;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.project.TestInstancePropertiesBase;
import com.elnovio.studio.util.BackgroundOperation;
import com.elnovio.util.BuildProperties;
import com.elnovio.studio.util.ExceptionUtil;

import gw.config.CommonServices;
import gw.lang.GosuShop;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.lang.StringUtils;

public class JUnitTestRunnerProxy implements IJUnitTestRunnerProxy
{

  /**
   * Written by the worker thread and read by terminate and isRunning; it stays null if the process
   * was never started or failed to start.
   */
  protected Process _process;

  public void remoteServerStarted( int port )
  {
  }

  /**
   * Runs the tests in a separate JUnit process and returns the thread that waits for the process to finish.
   */
  public Thread runTests(TestSuiteResult testTree)
  {
    // The lock and the one-element array let this thread wait until builder.start has returned or
    // thrown. An array is used because the inner thread needs a final holder it can change.
    final Object lock = new Object();
    final boolean[] initialized = {false};
    _process = null;

    // Started before the arguments are built, because addTestCommands reads server.getPort().
    JUnitServerThread<ITestRunnerCallback> server = startLocalServer(testTree.getCallback());

    try
    {
      final List<String> args = getCommandArgs(testTree.getProperties(), testTree.getTestCommand(), server);

      Thread t = new Thread()
      {
        public void run()
        {
          try
          {
            ProcessBuilder builder = new ProcessBuilder(args);
            printArgs( builder, args );
            try {
              _process = builder.start();
            } finally {
              // Signalled in finally so that the waiting caller is released even when start
              // throws; otherwise runTests would wait forever.
              synchronized (lock) {
                initialized[0] = true;
                lock.notifyAll();
              }
            }

            StringBuffer buffer = new StringBuffer();
            CmdLineUtil.getProcessOutput(_process, buffer);
            System.err.println( buffer );
          }
          catch (IOException e)
          {
            // Reports failures from starting the process or reading its output; the server is
            // still shut down in finally.
            testTree.getCallback().harnessException(e);
          }
          finally
          {
            try
            {
              // Shutting down once the process output has been read stops the server's read loop
              // and closes its socket.
              server.shutdown();
            }
            catch (IOException e)
            {
              // ignore
            }
          }
        }
      };

      t.start();

      synchronized (lock) {
        while(!initialized[0]) {
          // Waiting inside a loop guards against spurious wakeups. An interrupt falls through to
          // the catch below.
          lock.wait();
        }
      }

      return t;

    }
    catch (Throwable t)
    {
      // Any failure before the thread is returned, such as while building arguments, shuts down
      // the server so its port is not left bound.
      try
      {
        server.shutdown();
      }
      catch (IOException e)
      {
        // ignore
      }
      ExceptionUtil.throwUnchecked(t);
      // Never reached; it gives the compiler the return-or-throw that it requires.
      throw new AssertionError("ExceptionUtil.throwUnchecked always throws");
    }
  }

  protected JUnitServerThread<ITestRunnerCallback> startLocalServer( ITestRunnerCallback callback )
  {
    JUnitServerThread<ITestRunnerCallback> server = new JUnitServerThread<ITestRunnerCallback>(callback);
    server.start();

    return server;
  }

  private void printArgs( ProcessBuilder builder, List<String> args )
  {
  }

  protected List<String> getCommandArgs(TestInstanceProperties properties, TestCommand command, JUnitServerThread server)
  {
    // A mutable copy is made because an entry is removed from it next.
    List<String> paths = Lists.newArrayList(GosuShop.getClassPath().getPaths());

    // Remove the plugin repositories path from the classpath
    paths.remove( CommonServices.getEntityAccess().getPluginRepositories().toString() );

    List<String> args = new ArrayList<String>();
    args.add( System.getProperty( "java.home" ) +  File.separator + "bin" + File.separator + "java" );

    // Splits on single spaces; runs of spaces produce no empty tokens.
    String[] vmOptions = StringUtils.split(properties.getVMParams(), ' ');
    String envTypeArg = "-Dgw." + GWProduct.getEnabledProduct().getProductCode() + ".env";
    String targetModulesArg = "-Dgw.project.targetModules";
    boolean foundEnvArg = false;
    boolean foundTargetModules = false;
    for (String vmOption : vmOptions) {
      // contains, not equals, so an option that carries a value counts as found. For example, with
      // params "-Xmx1g -Dgw.project.targetModules=a", foundTargetModules becomes true and the
      // IDE's own property is not forwarded.
      if (vmOption.contains(envTypeArg)) {
        foundEnvArg = true;
      }
      if (vmOption.contains(targetModulesArg)) {
        foundTargetModules = true;
      }
    }

    // Options that only older JVMs know (such as the permanent generation's size) are skipped
    // rather than stopping the test JVM from starting.
    args.add("-XX:+IgnoreUnrecognizedVMOptions");
    args.addAll(Arrays.asList(vmOptions));

    // The debug agent is added when debugging with debug-when-debugging enabled, or when running
    // with debug-when-running enabled.
    boolean addDebugCommand = (command.isDebugMode() && properties.isJvmDebugWhenDebugging()) ||
            (!command.isDebugMode() && properties.isJvmDebugWhenRunning());
    if(addDebugCommand) {
      args.add("-Xdebug");
      String debugCommand = "-Xrunjdwp:transport=";
      // Example: socket transport, host "localhost", port 5005 and suspend off give
      // "-Xrunjdwp:transport=dt_socket,address=localhost:5005,suspend=n,server=y". With shared
      // memory, the host value alone is the address.
      if(TestInstancePropertiesBase.DebugTransport.SHM.equals(properties.getJvmDebugTransport())) {
        debugCommand+="dt_shmem,address=" + properties.getJvmDebugHost();
      }
      else {
        debugCommand+="dt_socket,address=" + properties.getJvmDebugHost() + ":" + properties.getJvmDebugPort();
      }
      debugCommand+=",suspend=" + (properties.isJvmDebugSuspend() ? "y" : "n");
      debugCommand+=",server=y";
      args.add(debugCommand);
    }

    String devHome = BuildProperties.getDevHome();
    if( devHome != null )
      args.add("-Ddev.home=" + devHome);

    // Defaults the environment to test only when the user's VM params don't already set it.
    if(!foundEnvArg) {
      args.add(envTypeArg + "=test");
    }

    if(!foundTargetModules) {
      // Forwards this IDE process's own property, but only when the user didn't set one and the
      // property exists.
      String targetModules = System.getProperty("gw.project.targetModules");
      if(targetModules != null) {
        args.add(targetModulesArg + "=" + targetModules);
      }
    }

    args.add("-classpath");
    String classPathString = Joiner.on(File.pathSeparator).join(paths);
    args.add(classPathString);
    // The runner's main class comes after the classpath; everything after it becomes program
    // arguments.
    args.add(GWJUnitRunner.class.getName());

    addTestCommands( args, command, server );

    return args;
  }

  protected void addTestCommands(List<String> args, TestCommand command, JUnitServerThread server)
  {
    // Example for a single-class run: "-test", the option args, "a.FooTest:testX", "-port", the
    // bound port, "-modulesFile", an absolute path.
    args.addAll(command.getCommandLine());
    args.add("-port");
    args.add(String.valueOf(server.getPort()));
    args.add("-modulesFile");
    args.add(ConfigFileAccess.INSTANCE.get().getModulesFile().getAbsolutePath());
  }

  public void terminate()
  {
    BackgroundOperation.instance().doBackgroundOp(new Runnable()
    {
      public void run()
      {
        if (_process != null)
        {
          // Holds the exit status for the waiting thread; it stays 0 if the wait times out or is
          // interrupted.
          final int[] exitStatus = {0};

          Thread t = new Thread()
          {
            public void run()
            {
              try
              {
                exitStatus[0] = _process.waitFor();
              }
              catch (InterruptedException e) { }
            }
          };

          t.start();

          // wait at most five seconds for process to exit
          try
          {
            // Waits at most 5000 ms. If the process is still alive, the status stays 0 and no
            // error is logged.
            t.join(5000);
          }
          catch (InterruptedException e)
          {
            // don't need to do anything here
          }

          if (exitStatus[0] != 0) {
            LoggerCategory.TEST.error("Remote process terminated with non-zero status " + exitStatus[0]);
          }

          // Called in every case after the wait, whether or not the process has already exited.
          _process.destroy();
        }
      }
    }, false);
  }

  public boolean isRunning()
  {
    return isRunning( _process );
  }

  /**
   * exitValue throws IllegalThreadStateException while the process is still alive, so any
   * throwable is read as still running.
   */
  protected static boolean isRunning(Process process) {
    try {
      if(process == null)
      {
        return false;
      }
      process.exitValue();
      // Shouldn't get here unless the process finished
      return false;
    }
    catch (Throwable t)
    {
      return true;
    }
  }
}
