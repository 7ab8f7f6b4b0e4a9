/*
 * Runs tests in a separate studio process and keeps that process and its command connection in
 * static fields, so later runs can reuse them. If the process is gone or its connection fails a
 * probe call, any local server is shut down and the superclass starts a new process. Otherwise a
 * new thread starts a local callback server and sends the test command line to the running
 * process. The process reports its command port through remoteServerStarted. terminate tells it to
 * stop running and destroys it.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.studio.junit.IFireTestRemoteCallback;
import com.elnovio.studio.junit.ITestRunnerCallback;
import com.elnovio.studio.junit.ui.TestSuiteResult;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class FireTestJUnitTestRunnerProxy extends JUnitTestRunnerProxy implements IJUnitTestRunnerProxy
{
  /**
   * Static, so the launched process outlives a single proxy instance.
   */
  private static Process g_remoteStudio;
  /**
   * Connection to the command server in the remote process, set when that process reports its
   * port.
   */
  private static JUnitClient<IFireTestRemoteCallback> g_remoteFireTestServer;

  private JUnitServerThread<ITestRunnerCallback> _localServer;
  private final boolean _isFireTest;
  private boolean _running;

  public FireTestJUnitTestRunnerProxy(boolean fireTest) {
    _isFireTest = fireTest;
    _running = true;
  }

  public Thread runTests(final TestSuiteResult testTree)
  {
    if( !isRemoteStudioUp() ) {
      // The old callback server is dropped before starting fresh; the finally block clears the
      // field even if shutdown fails.
      if( _localServer != null ) {
        try {
          _localServer.shutdown();
        } catch( IOException ignore ) {
        }
        finally {
          _localServer = null;
        }
      }
      return startRemoteStudio(testTree);
    }
    // Reuse path: a new local server is started for each run, and its details go into the
    // arguments through addTestCommands.
    Thread t = new Thread() {
      public void run() {
        _localServer = startLocalServer(testTree.getCallback());
        List<String> args = new ArrayList<String>();
        addTestCommands(args, testTree.getTestCommand(), _localServer);
        // Sets running to true before sending the command; the remote runner stops its suite when
        // running is false.
        g_remoteFireTestServer.getProxy().setRunning(true);
        g_remoteFireTestServer.getProxy().sendCommand(args.toArray(new String[args.size()]));
      }
    };
    t.start();
    return t;
  }

  public static boolean isRemoteStudioUp()
  {
    // Up only if the process is alive, a client exists, and a probe call through it succeeds.
    return isRunning(g_remoteStudio) && g_remoteFireTestServer != null && g_remoteFireTestServer.isConnectionActive();
  }

  public void remoteServerStarted( int port )
  {
    super.remoteServerStarted( port );
    g_remoteFireTestServer = new JUnitClient<IFireTestRemoteCallback>( port, IFireTestRemoteCallback.class  );
  }

  public void terminate()
  {
    if( g_remoteFireTestServer != null ) {
      try {
        // Failures here are ignored, so the process is destroyed even when the remote end no
        // longer answers.
        g_remoteFireTestServer.getProxy().setRunning( false );
      } catch( Exception ignore ) {}
      g_remoteStudio.destroy();
      g_remoteFireTestServer = null;
      g_remoteStudio = null;
    }
    _running = false;
  }

  private Thread startRemoteStudio( TestSuiteResult testTree )
  {
    Thread t = super.runTests( testTree );
    // Keeps the superclass's process in the static field so later runs can find it.
    g_remoteStudio = _process;
    return t;
  }

  public boolean isRunning()
  {
    // Also false once terminate has been called, whatever the superclass reports.
    return super.isRunning() && _running;
  }
}
