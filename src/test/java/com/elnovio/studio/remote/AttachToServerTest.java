package com.elnovio.studio.remote;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.login.LoginDialog;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.debugger.GUnitDebugger;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.tester.StudioScriptExecuter;
import org.junit.AfterClass;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.List;

import static org.junit.Assert.*;

/**
 * File > Attach To Server on the sample: the login form takes the URL of the application server of
 * this machine and the account of the configuration's server; once attached the Gosu Tester runs on
 * the server, and Detach ends the session; a URL that reaches no server gets the studio's message
 * and the form again. A GUnit debug run started while attached stops at its breakpoint and, resumed,
 * runs to its end.
 */
public class AttachToServerTest extends SampleConfiguration {

  @Test(timeout = 120000)
  public void attachRunsTheTesterOnTheServerUntilDetachAndRefusesAnUnreachableUrl() throws Exception {
    run( "_actionAttachToServer" );
    logIn( "http://localhost/cc", "su", "gw" );
    for( int i = 0; i < 100 && !RemoteConnectionManager.instance().isConnected(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( RemoteConnectionManager.instance().isConnected() );
    assertEquals( "3", new StudioScriptExecuter().evaluate( "1 + 2" ).getResult() );

    run( "_actionDetachFromServer" );
    for( int i = 0; i < 100 && RemoteConnectionManager.instance().isConnected(); i++ ) {
      Thread.sleep( 100 );
    }
    assertFalse( RemoteConnectionManager.instance().isConnected() );

    run( "_actionAttachToServer" );
    logIn( "http://no-such-host.invalid/cc", "su", "gw" );
    JDialog unreachable = StudioUser.dialog();
    assertEquals( StudioDisplayKeys.instance().resolve( "LoginHelper.Studio_could_not_connect_to_the_remote" ), StudioUser.message( unreachable ) );
    StudioUser.press( unreachable, "OK" );
    StudioUser.press( loginForm(), StudioDisplayKeys.instance().resolve( "LoginDialog.Cancel" ) );
    Thread.sleep( 500 );
    assertFalse( RemoteConnectionManager.instance().isConnected() );
  }

  /** GUnit &gt; Debug Current Context from an attached studio stops the test run at the breakpoint, attached to the run; Resume runs it to its result. */
  @Test(timeout = 180000)
  public void gunitDebugFromAnAttachedStudioStopsAtTheBreakpoint() throws Exception {
    run( "_actionAttachToServer" );
    logIn( "http://localhost/cc", "su", "gw" );
    for( int i = 0; i < 100 && !RemoteConnectionManager.instance().isConnected(); i++ ) {
      Thread.sleep( 100 );
    }
    // Debug > Line Break Point on assertEquals("second", kind.Code) of sample.SampleTest, then GUnit > Debug Current Context
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.gotoLine( 16 ) );
    run( "_actionDebugLineBreakPoint" );
    run( "_actionDebugCurrentContext" );
    // what the studio prints from the start of the run until it stops
    PrintStream err = System.err;
    ByteArrayOutputStream printed = new ByteArrayOutputStream();
    System.setErr( new PrintStream( printed, true ) );
    StudioUser.press( StudioUser.dialog(), StudioDisplayKeys.instance().resolve( "TestListToolbar.Debug" ) );
    GUnitDebugger debugger = GUnitDebugger.instance();
    boolean[] stopped = new boolean[1];
    for( int i = 0; i < 600 && !stopped[0]; i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> stopped[0] = debugger.getExecPoint() != null && debugger.getExecPoint().getContext().getLineNum() == 16 );
    }
    System.setErr( err );
    assertTrue( "the test run did not stop at line 16", stopped[0] );
    assertEquals( "", printed.toString() );
    assertTrue( "detached from the test run", RemoteConnectionManager.instance().isConnected() );

    // a while at the breakpoint, longer than the five seconds that an ended test process is given,
    // then Debug > Resume: the run goes on to its end, which detaches, and reports the test passed
    Thread.sleep( 6000 );
    run( "_actionDebugResume" );
    TestSuiteResult suite = debugger.getTestResultRoot();
    for( int i = 0; i < 600 && suite.isRunning(); i++ ) {
      Thread.sleep( 100 );
    }
    assertEquals( TestStatusEnum.PASSED, suite.getAllClassResults().get( 0 ).getAllMethodResults().get( 0 ).getStatus() );
  }

  /** The studio ends the test process of the finished run, a few seconds after its end. */
  @AfterClass
  public static void testProcessesEnd() throws Exception {
    assertTrue( "a test process is left running", testProcessesEnded() );
  }

  /** The login form (a window of its own) once it shows its fields. */
  private static LoginDialog loginForm() throws Exception {
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof LoginDialog && window.isShowing() && !findAll( window, JTextComponent.class ).isEmpty() ) {
          return (LoginDialog)window;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "No login form showed" );
  }

  private static void logIn( String url, String user, String password ) throws Exception {
    LoginDialog form = loginForm();
    SwingUtilities.invokeAndWait( () -> {
      List<JTextComponent> fields = findAll( form, JTextComponent.class );
      fields.get( 0 ).setText( url );
      fields.get( 1 ).setText( user );
      fields.get( 2 ).setText( password );
    } );
    StudioUser.press( form, StudioDisplayKeys.instance().resolve( "LoginDialog.Log_In" ) );
  }
}
