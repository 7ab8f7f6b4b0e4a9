package com.elnovio.studio.shell.debugger;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.service.GUnitDebugService;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.debugger.Debugger;
import com.elnovio.studio.junit.RunTestTab;
import com.elnovio.studio.junit.execution.FireTestJUnitTestRunnerProxy;
import com.elnovio.studio.junit.ui.ITestModelListener;
import com.elnovio.studio.junit.ui.TestMethodResult;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.project.TestInstanceProperties;
import com.elnovio.studio.remote.RemoteConnectionManager;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.util.BackgroundOperation;
import com.elnovio.studio.util.IModalHandler;
import com.elnovio.studio.util.ModalEventQueue;
import com.elnovio.studio.util.ExceptionUtil;

import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.IDebugDriver;

import java.awt.EventQueue;

import javax.swing.JComponent;
import javax.swing.text.BadLocationException;

/**
 * Debugger for GUnit tests run on a remote test server. On init it starts the tests, waits for the
 * server to come up, then connects to it.
 */
public class GUnitDebugger extends Debugger {

  public static GUnitDebugger instance() {
    return IShell.GET.instance().getService(GUnitDebugger.class);
  }

  private TestSuiteResult _testResultRoot;
  private TestInstanceProperties _properties;

  public void config(TestInstanceProperties properties) {
    _properties = properties;
  }

  public TestSuiteResult getTestResultRoot() {
    return _testResultRoot;
  }

  public GUnitDebugService getDebugService() {
    return getGUnitDebugService();
  }

  public String getDisplayKey() {
    return "GUnitDebugger.GUnit_Test";
  }

  public boolean isRemote() {
    return true;
  }

  public boolean requiresSetup() {
    return true;
  }

  protected void debugNow(IDebugDriver.DebugCommands iCmd, boolean bInit) {
    try {
      super.debugNow(iCmd, bInit);
    } catch (Exception e) {
      try {
        // A root cause whose message is exactly "(0)null" is not reported. Any other failure
        // prints the server port and the stack trace.
        if (!"(0)null".equals(ExceptionUtil.findExceptionCause(e).getMessage())) {
          System.out.println("Test Server at: " + getTestResultRoot().getServerHttpPort());
          e.printStackTrace();
        }
      } finally {
        // Inside finally, so stop and disconnect are scheduled on the event thread even if the
        // reporting above throws.
        EventQueue.invokeLater(new Runnable() {
          public void run() {
            stop();
            disconnect();
          }
        });
      }
    }
  }

  protected boolean handleBadLocationException(DebugLocationContext location, BadLocationException e) {
    // Resume the run instead of stopping at the bad location
    debug(IDebugDriver.DebugCommands.CMD_RUN);
    return true;
  }

  public JComponent createConsolePanel() {
    // config must have been called first, or _properties is null. This creates the result root
    // that getTestResultRoot returns to the other methods.
    _testResultRoot = _properties.getTestSuiteResult(true);
    return new RunTestTab(_testResultRoot, _properties, true);
  }

  /**
   * Disconnects from the remote server as a background operation, ignoring any failure.
   */
  private void disconnect() {
    BackgroundOperation.instance().doBackgroundOp(new Runnable() {
      public void run() {
        try {
          RemoteConnectionManager.instance().disconnect();
        } catch (Throwable t) {
          //##todo: deal with this
        }
      }
    }, false);
  }

  /**
   * Start debugging; on init, first waits for the test server and connects to it
   */
  protected void start(boolean bInit) {
    // Blocks until the test server starts, the tests finish, or the harness fails. Only then does
    // the base start run.
    if (bInit) {
      // we're listening here so that we get a chance to connect to the server (RemoteHttpServerStarted event)
      setDebugging(true);

      waitForAndConnectToTestServer();
    }

    super.start(bInit);
  }

  public void stop() {
    super.stop();

    // The result root is null until createConsolePanel has run.
    TestSuiteResult result = getTestResultRoot();
    if (result != null) {
      result.stop();
    }
  }

  private void waitForAndConnectToTestServer() {
    TestMonitor monitor = new TestMonitor();
    // The listener is added before start so that no early event is missed.
    getTestResultRoot().addListener(monitor);
    getTestResultRoot().start();

    // wait for tests to start up so we can connect
    new ModalEventQueue(monitor).run();

    // if test server started, connect
    if (monitor.shouldConnect()) {
      int iPort = getTestResultRoot().getServerHttpPort();
      String strUrl = getTestUrl(iPort);
      // A null URL means there is no server port and no FireTest runner, so there is nothing to
      // connect to.
      if (strUrl != null) {
        // Paranoid: make sure we're disconnected
        disconnect();

        // Connect to the remote test server
        try {
          RemoteConnectionManager.instance().connectToTestServer(strUrl);
        } catch (Throwable t) {
          StudioFrame.handleUncaughtException(t);
        }
      }
    }
  }

  private String getTestUrl(int iPort) {
    return iPort > 0 ? "http://localhost:" + iPort + "/test"
            : getTestResultRoot().getRunner() instanceof FireTestJUnitTestRunnerProxy ? "gosu:7734"
            : null;
  }


  /**
   * Keeps the modal event queue running until one of the listener events sets _bRelease. _bConnect
   * is set only when the server has started.
   */
  private class TestMonitor implements ITestModelListener, IModalHandler {
    /**
     * Polled by the modal queue. A FireTest run can release it here as soon as isRemoteStudioUp is
     * true, without a listener call.
     */
    public boolean isModal() {
      checkFireTest();
      return !_bRelease;
    }

    private void checkFireTest() {
      if (getTestResultRoot().getRunner() instanceof FireTestJUnitTestRunnerProxy) {
        if (FireTestJUnitTestRunnerProxy.isRemoteStudioUp()) {
          remoteHttpServerStarted();
        }
      }
    }

    public void modelChanged(TestMethodResult changedResult) {
    }

    public void testsFinished() {
      // Tests finished without the server coming up
      _bRelease = true;
      // Releases without connecting. The run is stopped and any connection dropped.
      wakeUpCall(true);
    }

    public void harnessException(Throwable exception) {
      // The test harness failed
      _bRelease = true;
      wakeUpCall(true);
    }

    public void remoteHttpServerStarted() {
      // The test server is running, ready to connect
      _bRelease = true;
      _bConnect = true;
      // No disconnect here, since the caller is about to connect.
      wakeUpCall(false);
    }

    private void wakeUpCall(final boolean bDisconnect) {
      // Deferred onto the event dispatch thread
      EventQueue.invokeLater(new Runnable() {
        public void run() {
          if (bDisconnect) {
            ensureDisconnect();
          }

          // Let the modal event queue re-check isModal
          fireDebuggerStateChanged();
        }

        private void ensureDisconnect() {
          // Technically not necessary, but harmless + just in case
          try {
            getTestResultRoot().stop();
          } catch (Throwable t) {
          }
          disconnect();
        }
      });
    }

    boolean shouldConnect() {
      return _bConnect;
    }

    private boolean _bRelease;
    private boolean _bConnect;
  }

  private static GUnitDebugService getGUnitDebugService() {
    return (GUnitDebugService) PLDependencies.getServiceFactory().getService(GUnitDebugService.class);
  }

}
