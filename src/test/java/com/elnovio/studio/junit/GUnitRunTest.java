package com.elnovio.studio.junit;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.junit.ui.TestClassResult;
import com.elnovio.studio.junit.ui.TestMethodResult;
import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.debugger.GUnitDebugger;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

/**
 * GUnit &gt; Run and Debug Current Context on the sample's test class, with a test that fails beside
 * its passing ones: the Run pane reports each test function passed or failed, and the debugged test
 * run stops at the line breakpoint of the class, with the frame's variables, until Resume.
 */
public class GUnitRunTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void startStudio() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File test = new File( app, "config/gtest/sample/SampleTest.gs" );
    String source = FileUtils.readFileToString( test, StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( test, source.substring( 0, source.lastIndexOf( '}' ) ) +
                                       "  function testWrongSum() {\n    assertEquals(6, add(2, 3))\n  }\n}\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  /** The studio ends the test process of each finished run, a few seconds after its end. */
  @AfterClass
  public static void testProcessesEnd() throws Exception {
    assertTrue( "a test process is left running", SampleConfiguration.testProcessesEnded() );
  }

  /** The Run pane's tab of the last test run, or null. */
  private static RunTestTab runTab() {
    for( Window window : Window.getWindows() ) {
      RunTestPane pane = SampleConfiguration.find( window, RunTestPane.class );
      if( pane != null ) {
        return pane.getActiveRunTab();
      }
    }
    return null;
  }

  @Test(timeout = 180000)
  public void runCurrentContextReportsEachTestPassedOrFailed() throws Exception {
    RunTestTab[] last = new RunTestTab[1];
    SwingUtilities.invokeAndWait( () -> last[0] = runTab() );
    // open the test class, the caret outside its functions, then GUnit > Run (current context) and Run in the settings dialog
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    EventQueue.invokeAndWait( () -> editor.gotoLine( 1 ) );
    SampleConfiguration.run( "_actionRunCurrentContext" );
    StudioUser.press( StudioUser.dialog(), StudioDisplayKeys.instance().resolve( "TestListToolbar.Run" ) );

    Map<String, TestStatusEnum> statuses = new TreeMap<String, TestStatusEnum>();
    String[] output = new String[1];
    for( int i = 0; i < 600 && !(statuses.size() == 3 && !statuses.containsValue( TestStatusEnum.NOT_STARTED ) && !statuses.containsValue( TestStatusEnum.STARTED )); i++ ) {
      Thread.sleep( 200 );
      SwingUtilities.invokeAndWait( () -> {
        statuses.clear();
        RunTestTab tab = runTab();
        // the tab of this run, once the run has ended
        if( tab == null || tab == last[0] || tab.getTestResultRoot().isRunning() ) {
          return;
        }
        TestSuiteResult suite = tab.getTestResultRoot();
        for( TestClassResult classResult : suite.getAllClassResults() ) {
          for( TestMethodResult method : classResult.getAllMethodResults() ) {
            statuses.put( method.getMethodName(), method.getStatus() );
          }
        }
        output[0] = suite.getOutput().toString();
      } );
    }
    assertEquals( "{testAdd=PASSED, testSampleTypeCodes=PASSED, testWrongSum=ERROR}", statuses.toString() );
    assertTrue( output[0], output[0].contains( "expected:<6> but was:<5>" ) );
  }

  @Test(timeout = 240000)
  public void debugStopsTheTestRunAtTheBreakpointAndResumes() throws Exception {
    // Debug > Line Break Point on assertEquals("second", kind.Code) of sample.SampleTest
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.gotoLine( 16 ) );
    SampleConfiguration.run( "_actionDebugLineBreakPoint" );

    SampleConfiguration.run( "_actionDebugCurrentContext" );
    StudioUser.press( StudioUser.dialog(), StudioDisplayKeys.instance().resolve( "TestListToolbar.Debug" ) );
    IDebuggerManager debuggers = ServiceFactory.instance().getDebuggerManager();
    GUnitDebugger debugger = GUnitDebugger.instance();
    boolean[] stopped = new boolean[1];
    for( int i = 0; i < 600 && !stopped[0]; i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> stopped[0] = debuggers.isExecutionSuspended() && debugger.getExecPoint() != null &&
                                                   debugger.getExecPoint().getContext().getLineNum() == 16 );
    }
    assertTrue( "the test run did not stop at line 16", stopped[0] );
    assertEquals( "second", debugger.evaluate( new String[]{"kind.Code"} )[0].getValue() );

    SampleConfiguration.run( "_actionDebugResume" );
    for( int i = 0; i < 300 && debugger.isDebugging(); i++ ) {
      Thread.sleep( 100 );
    }
    assertFalse( "still debugging", debugger.isDebugging() );
  }
}
