package com.elnovio.studio.junit;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.debugger.GUnitDebugger;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;

import static org.junit.Assert.*;

/**
 * GUnit &gt; Debug Current Context on the sample's test class: the test run stops at the line
 * breakpoint of the class, with the frame's variables, and Resume lets it finish.
 */
public class GUnitDebugTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void debugStopsTheTestRunAtTheBreakpointAndResumes() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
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
