/*
 * Runs a JUnit suite in its own process and reports each test's start, end, status, duration and
 * memory use back to a caller over a socket client. kickOffGWJUnitRunner parses the command-line
 * arguments and sets up the runtime and configuration. It then starts fireTestServer, which takes
 * later commands, and builds the runner. The runner's constructor sends standard output and error
 * to the client and tells the client the fireTestServer port. start() builds the suite and runs it
 * while listening for server start-up. It always sends testsFinished at the end.
 */
package com.elnovio.studio.junit.execution;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.service.GUnitDebugServiceImpl;
import com.elnovio.studio.junit.IFireTestRemoteCallback;
import com.elnovio.studio.junit.ITestRunnerCallback;
import com.elnovio.studio.junit.ui.RunTestCommand;
import com.elnovio.studio.junit.ui.RunTestPackageCommand;
import com.elnovio.studio.junit.ui.RunTestTypesCommand;
import com.elnovio.studio.junit.ui.TestCommand;
import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.shell.StudioConfiguration;
import com.elnovio.testharness.ElnovioGUnitSoapAPIAxisServlet;
import com.elnovio.testharness.ITestEnvironmentListener;
import com.elnovio.testharness.PlatformServerTestEnvironmentHandler;
import com.elnovio.testharness.SmokeTestRuntime;
import com.elnovio.testharness.TestGWServerJettyServer;
import com.elnovio.testharness.TestInitializationFailureTest;
import com.elnovio.util.GWProperties;
import com.elnovio.util.ServletProperties;

import gw.lang.debugger.AbstractDebugManager;
import gw.lang.reflect.TypeSystem;
import gw.testharness.JUnitRunnerHacks;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;

import junit.framework.Test;
import junit.framework.TestCase;
import junit.framework.TestFailure;
import junit.framework.TestResult;
import junit.framework.TestSuite;
import junit.textui.ResultPrinter;
import junit.textui.TestRunner;

import org.mortbay.http.HttpContext;
import org.mortbay.jetty.servlet.ServletHandler;
import org.mortbay.jetty.servlet.ServletHolder;

public class GWJUnitRunner extends TestRunner implements ITestEnvironmentListener
{
  /**
   * Set in kickOffGWJUnitRunner before any runner exists; FireTestRemoteCallback and shouldStop
   * read it.
   */
  static JUnitServerThread<IFireTestRemoteCallback> fireTestServer;
  public static String ROOT_DIR_PROPERTY_NAME = "com.elnovio.studio.junit.execution.rootdir";

  private TestCommand _testCommand;
  private JUnitClient<ITestRunnerCallback> _client;
  /**
   * One shared result returned by createTestResult, so every test start and end passes through
   * MyTestResult.
   */
  private MyTestResult _result = new MyTestResult();
  private TestSuite _testSuite;

  public GWJUnitRunner( JUnitClient<ITestRunnerCallback> client, JUnitServerThread<IFireTestRemoteCallback> server, TestCommand testCommand )
  {
    super( client.getPrintStream() );
    // Test output written to System.out and System.err reaches the caller through the client
    // stream.
    System.setOut( client.getPrintStream() );
    System.setErr( client.getPrintStream() );
    _testCommand = testCommand;
    _client = client;
    // This is how the caller learns the command port; fireTestServer must already be started.
    _client.getProxy().remoteServerStarted( server.getPort() );
    // JUnit's own text report goes to the discarding stream, since results are sent as callbacks.
    setPrinter( new ResultPrinter(DevNullStream.PRINT_STREAM) );
  }

  protected TestResult createTestResult()
  {
    return _result;
  }

  public void start()
  {
    try {
      AbstractDebugManager.setDebuggable(true);
      JUnitRunnerHacks.setDoTeardownDependencies(_testCommand.getCommandOptions().isShutdownServer());
      _testSuite = _testCommand.buildTestSuite(true);
    } catch( Throwable t ) {
      t.printStackTrace();
      // Any failure to set up or build the suite ends the process with status 255 before tests
      // run.
      System.exit( 255 );
    }
    // The listener is registered only for the duration of the run, so serverStarted fires only for
    // servers started by these tests.
    PlatformServerTestEnvironmentHandler.addListener( this );
    try {
      super.doRun( _testSuite, false );
    } finally {
      PlatformServerTestEnvironmentHandler.removeListener( this );
      // In finally, so the caller hears testsFinished even when the run throws.
      _client.getProxy().testsFinished();
    }
  }

  public static void main(String[] inArgs)
  {
    kickOffGWJUnitRunner(inArgs) ;
  }

  public static void kickOffGWJUnitRunner(String[] inArgs)
  {
    initDebugger();
    TestCommand testCommand = null;
    int port = -1;
    File modulesFile = null;
    // A mutable list lets each parseComandLine call consume the arguments it needs from the front.
    // Unknown arguments are dropped, and a later test flag replaces an earlier one. For "-port
    // 5000 -modulesFile m.xml -test …", port becomes 5000 and the rest goes to RunTestCommand. A
    // flag with no value following it throws NoSuchElementException.
    LinkedList<String> args = new LinkedList<String>( Arrays.asList( inArgs ) );
    while(args.size() > 0) {
      String arg = args.removeFirst();
      if (arg.equals("-port")) {
        port = Integer.parseInt(args.removeFirst());
      }
      else if (arg.equals("-modulesFile")) {
        modulesFile = new File(args.removeFirst());
      }
      else if (arg.equals("-package")) {
        testCommand = RunTestPackageCommand.parseComandLine(args);
      }
      else if (arg.equals("-test")) {
        testCommand = RunTestCommand.parseComandLine(args);
      }
      else if (arg.equals("-tests")) {
        testCommand = RunTestTypesCommand.parseComandLine(args);
      }
    }

    // Each required setting that is still missing ends the process with status 255.
    if (testCommand == null) {
      System.err.println("Did not parse test command");
      System.exit(255);
    }

    if (port == -1) {
      System.err.println("Did not parse port");
      System.exit(255);
    }

    if (modulesFile == null) {
      System.err.println("Did not parse modules.xml file");
      System.exit(255);
    }

    SmokeTestRuntime.init( testCommand.getCommandOptions().isRunBrowserMode(),
            testCommand.getCommandOptions().isMinimizeWindow(),
            testCommand.getCommandOptions().isRunEachTestMethodInNewBrowser());

    if( testCommand.getCommandOptions().getSeleniumPort() != null ) {
      GWProperties.instance().setProperty("selenium.port", testCommand.getCommandOptions().getSeleniumPort());
    }
    if( testCommand.getCommandOptions().isCustomerModeFireTest() ) {
      System.setProperty( "CustomerModeSuite", "true" );
    }

    TypeSystem.initDefaultEnvironment();
    // Reuses configuration already loaded in this process, which matters when a command starts a
    // second run.
    if (ConfigFileAccess.INSTANCE.get() == null) {
      ConfigFileAccess.init(modulesFile);
    }
    ServletProperties.setRunningInAppServer();
    StudioConfiguration.getInstance().initializeTestToRunInStudio();

    // Started before the runner because the runner's constructor reports this server's port.
    fireTestServer = new JUnitServerThread<IFireTestRemoteCallback>( new FireTestRemoteCallback() );
    fireTestServer.start();

    JUnitClient<ITestRunnerCallback> client = new JUnitClient<ITestRunnerCallback>( port, ITestRunnerCallback.class );
    GWJUnitRunner runner = new GWJUnitRunner( client, fireTestServer, testCommand );
    runner.start();
  }

  private static void initDebugger() {
    // The port property must be set before the execution environment is first requested, which
    // starts the debugger.
    System.setProperty( "debug_port", "7734" );
    TypeSystem.getExecutionEnvironment(); // Force debugger up and running
  }

  public void serverStarted(TestGWServerJettyServer server) {
    // Register the Axis SOAP servlet under /test
    HttpContext context = new HttpContext();
    context.setContextPath("/test");
    context.setMimeMapping("xhtml", "application/xhtml+xml");
    context.setResourceBase(ConfigFileAccess .INSTANCE.get().getLocalServletRoot().getPath());

    ServletHandler handler = new ServletHandler();
    ServletHolder holder = handler.addServlet( "GWSoap", "/soap/*", ElnovioGUnitSoapAPIAxisServlet.class.getName());
    holder.setInitOrder(1);

    context.addHandler(handler);

    server.getServer().addContext( context );
    try {
      context.start();
    } catch( Exception e ) {
      throw new RuntimeException( e );
    }

    if( _testCommand.isDebugMode() ) {
      // In debug mode, reporting the port and waiting for the debugger both happen under the debug
      // service lock.
      synchronized (GUnitDebugServiceImpl.getLock()) {
        _client.getProxy().setServerPort( server.getPort() );
        GUnitDebugServiceImpl.waitOnDebugToStart();
      }
    } else {
      _client.getProxy().setServerPort( server.getPort() );
    }
  }

  /**
   * Turns JUnit's per-test events into callback calls, and stops the run early when the command
   * server closes or is told to stop.
   */
  private class MyTestResult extends TestResult
  {
    private long _startTime;

    public void startTest( Test test )
    {
      // Initialization failures are reported with their thrown error and never timed; endTest
      // skips them.
      if( test instanceof TestInitializationFailureTest ) {
        TestInitializationFailureTest failure = (TestInitializationFailureTest)test;
        _client.getProxy().testInitializationFailure( failure.getClassName(), failure.getThrow(), getUsedMemory() );
      } else if( test instanceof TestCase ) {
        TestSuite lastSuite = findSuite( test );
        // "error" is sent as the suite name when the test is not found in the built suite.
        _client.getProxy().testStarted( lastSuite == null ? "error" : lastSuite.getName(), ((TestCase)test).getName(), getUsedMemory() );
        // A single start time, so timings assume tests run one at a time.
        _startTime = System.currentTimeMillis();
      }
      super.startTest( test );
    }

    public void endTest( Test test )
    {
      // Called first so that errors and failures recorded by the base class are complete before
      // they are gathered.
      super.endTest( test );
      if( test instanceof TestCase && !(test instanceof TestInitializationFailureTest) ) {
        TestSuite lastSuite = findSuite( test );
        List<Throwable> errors = getErrorsForTest( test );
        writeErrors( errors );
        // Both JUnit errors and assertion failures are reported as ERROR; PASSED only when neither
        // list has an entry for this test.
        _client.getProxy().testFinished(lastSuite == null ? "error" : lastSuite.getName(), ((TestCase) test).getName(),
                (int) (System.currentTimeMillis() - _startTime), getUsedMemory(),
                errors.isEmpty() ? TestStatusEnum.PASSED : TestStatusEnum.ERROR );
      }
    }

    private void writeErrors( List<Throwable> errors )
    {
      for( Throwable error : errors )
      {
        error.printStackTrace();
      }
    }

    /**
     * Matches by identity, so only entries for this exact test instance are collected, errors
     * before failures.
     */
    private List<Throwable> getErrorsForTest( Test test )
    {
      List<Throwable> errors = new ArrayList<Throwable>();
      for( TestFailure fError : fErrors )
      {
        if( fError.failedTest() == test ) {
          errors.add( fError.thrownException() );
        }
      }
      for( TestFailure fError : fFailures )
      {
        if( fError.failedTest() == test ) {
          errors.add( fError.thrownException() );
        }
      }
      return errors;
    }

    public synchronized boolean shouldStop()
    {
      // terminate on the studio side calls setRunning(false), which ends the suite at the next
      // check.
      return super.shouldStop() || fireTestServer.isConnectionClosed() || !fireTestServer.isRunning();
    }
  }

  private TestSuite findSuite( Test test )
  {
    return findSuite( _testSuite, test );
  }

  /**
   * Depth-first search that returns the suite directly holding the test, or null. For suite A
   * holding suite B holding test t, A's loop recurses into B, which matches t, so B is returned.
   */
  private TestSuite findSuite( TestSuite parent, Test test )
  {
    for( int i = 0; i < parent.testCount(); i++ ) {
      Test kidTest = parent.testAt( i );
      if( test == kidTest ) {
        return parent;
      }
      if( kidTest instanceof TestSuite ) {
        TestSuite foundSuite = findSuite( (TestSuite) kidTest, test );
        if( foundSuite != null ) {
          return foundSuite;
        }
      }
    }
    return null;
  }

  private long getUsedMemory()
  {
    // Used heap is total minus free; for example, 256 MB total with 56 MB free gives 200 MB.
    long freeMem = Runtime.getRuntime().freeMemory();
    long totalMem = Runtime.getRuntime().totalMemory();
    return totalMem - freeMem;
  }

}
