package com.elnovio.studio.debugger;

import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.tester.IScriptExecuter;
import com.elnovio.studio.tester.StudioScriptExecuter;
import gw.lang.debugger.BreakPoint;
import gw.lang.debugger.DebugLocationContext;
import gw.lang.debugger.GosuClassDebugContextProperties;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.MenuElement;
import javax.swing.SwingUtilities;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/**
 * The Debug menu on a Gosu Tester run: it stops before the line of a class that has a breakpoint,
 * evaluates in the stopped frame, steps and resumes; the debug user name is kept.
 */
public class GosuTesterDebuggingTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static IDebuggerManager debuggers;
  private static IDebugger tester;

  @BeforeClass
  public static void startStudio() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // the class and test trees of the configuration
    File modules = new File( app, "modules.xml" );
    String xml = FileUtils.readFileToString( modules, StandardCharsets.UTF_8 );
    if( !xml.contains( "RootGosuTestClassResourceTree" ) ) {
      FileUtils.writeStringToFile( modules, xml.replace( "  </module>", "    <resourceTree class=\"com.elnovio.studio.shell.gosuclass.RootGosuClassResourceTree\"/>\n" +
                                                                       "    <resourceTree class=\"com.elnovio.studio.shell.gosuclass.RootGosuTestClassResourceTree\"/>\n  </module>" ), StandardCharsets.UTF_8 );
    }
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    debuggers = ServiceFactory.instance().getDebuggerManager();
    for( IDebugger d : debuggers.getDebuggers() ) {
      if( d.getDisplayKey().equals( "TestDebugger.Gosu_Tester" ) ) {
        tester = d;
      }
    }
  }

  private static void waitForStopAt( int line ) throws Exception {
    for( int i = 0; i < 200; i++ ) {
      boolean[] stopped = new boolean[1];
      SwingUtilities.invokeAndWait( () -> stopped[0] = debuggers.isExecutionSuspended() && tester.getExecPoint() != null &&
                                                         tester.getExecPoint().getContext().getLineNum() == line );
      if( stopped[0] ) {
        return;
      }
      Thread.sleep( 100 );
    }
    fail( "did not stop at line " + line );
  }

  @Test(timeout = 120000)
  public void runStopsAtTheBreakpointStepsAndResumes() throws Exception {
    // Line Break Point on "var sum = a + b" of sample.SampleTest, then Debug Only > Gosu Tester
    BreakPoint bp = new BreakPoint( new DebugLocationContext( new GosuClassDebugContextProperties( "sample.SampleTest", SampleConfiguration.MODULE ), 21, 0 ) );
    SwingUtilities.invokeAndWait( () -> {
      tester.addBreakPoint( bp );
      debuggers.debugStart( tester );
    } );
    // the debug command reaches the service on the debugger's own queue
    for( int i = 0; i < 100 && !tester.isReady(); i++ ) {
      Thread.sleep( 100 );
    }
    Thread.sleep( 500 );

    // Run in the Gosu Tester
    AtomicReference<IScriptExecuter.Result> result = new AtomicReference<IScriptExecuter.Result>();
    Thread run = new Thread( () -> result.set( new StudioScriptExecuter().evaluate( "new sample.SampleTest().add(2, 3)" ) ) );
    run.start();

    waitForStopAt( 21 );
    assertEquals( "5", tester.getDebugService().evaluate( new String[]{"a + b"} )[0].getValue() );
    // the tester evaluates in the stopped frame
    assertEquals( "23", new StudioScriptExecuter().evaluate( "a * 10 + b" ).getResult() );

    SwingUtilities.invokeAndWait( () -> debuggers.stepOver() );
    waitForStopAt( 22 );
    assertEquals( "5", tester.getDebugService().evaluate( new String[]{"sum"} )[0].getValue() );

    SwingUtilities.invokeAndWait( () -> debuggers.resume() );
    run.join( 30000 );
    assertEquals( "5", result.get().getResult() );
    SwingUtilities.invokeAndWait( () -> debuggers.stop() );
  }

  @Test(timeout = 120000)
  public void debugUserNameIsKeptByTheDebugService() throws Exception {
    // Debug > Edit Debug User Name, choosing each debugger while disconnected
    for( IDebugger debugger : debuggers.getDebuggers() ) {
      JMenuItem item = menuItem( MainFrame.instance().getJMenuBar(), StudioDisplayKeys.instance().resolve( "StudioActions.DebugEditUserName.Name" ) );
      // the studio binds its menu actions once it has started
      for( int i = 0; i < 150 && !item.getAction().isEnabled(); i++ ) {
        Thread.sleep( 200 );
      }
      SwingUtilities.invokeLater( () -> item.getAction().actionPerformed( new ActionEvent( item, 0, "" ) ) );
      JDialog dialog = StudioUser.dialog();
      SwingUtilities.invokeAndWait( () -> ((javax.swing.JComboBox)find( dialog, javax.swing.JComboBox.class )).setSelectedItem( debugger ) );
      StudioUser.type( dialog, "user of " + debugger.getDisplayKey() );
      StudioUser.press( dialog, "OK" );
      for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
        Thread.sleep( 100 );
      }
      assertFalse( dialog.isShowing() );
      assertEquals( "user of " + debugger.getDisplayKey(), debugger.getDebugService().getUserName() );
    }
  }

  private static JMenuItem menuItem( MenuElement menu, String text ) {
    for( MenuElement child : menu.getSubElements() ) {
      if( child instanceof JMenuItem && text.equals( ((JMenuItem)child).getText() ) ) {
        return (JMenuItem)child;
      }
      JMenuItem found = menuItem( child, text );
      if( found != null ) {
        return found;
      }
    }
    return null;
  }

  private static java.awt.Component find( java.awt.Container c, Class<?> type ) {
    for( java.awt.Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        return child;
      }
      if( child instanceof java.awt.Container ) {
        java.awt.Component found = find( (java.awt.Container)child, type );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
