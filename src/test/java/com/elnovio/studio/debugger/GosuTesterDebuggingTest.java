/*
 * Drives the Gosu Tester's debugger through the studio's Debug actions on sample.SampleTest, in a
 * studio started once for the class from a copied sample. startStudio finds the tester among the
 * debug manager's debuggers by its display key. The static debuggers and tester fields are then
 * shared by both tests and every helper. toggleBreakPoint goes through the class's editor.
 * waitForStopAt polls the suspended state on the event dispatch thread. answer fills the input
 * dialog an action opens, and watchesTab and watches read the Watches tree. Swing state is read or
 * changed only inside invokeAndWait, and its results are carried out through arrays or atomic
 * references.
 */
package com.elnovio.studio.debugger;

import com.elnovio.studio.api.debugger.IDebugger;
import com.elnovio.studio.api.debugger.IDebuggerManager;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.ServiceFactory;
import com.elnovio.studio.editor.BeanTree;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.tabpane.TabContainer;
import com.elnovio.studio.tester.IScriptExecuter;
import com.elnovio.studio.tester.StudioScriptExecuter;
import gw.lang.debugger.BreakPoint;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JList;
import java.awt.Container;
import java.awt.EventQueue;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

/**
 * The Debug menu on a Gosu Tester run: a line breakpoint set in the sample's test class stops the
 * run before that line, where the tester evaluates in the stopped frame, watches show their values,
 * and stepping and resuming go on; Edit Break Points lists and removes breakpoints.
 */
public class GosuTesterDebuggingTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static IDebuggerManager debuggers;
  private static IDebugger tester;

  @BeforeClass
  public static void startStudio() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    debuggers = ServiceFactory.instance().getDebuggerManager();
    // If no debugger has the display key, tester stays null.
    for( IDebugger d : debuggers.getDebuggers() ) {
      if( d.getDisplayKey().equals( "TestDebugger.Gosu_Tester" ) ) {
        tester = d;
      }
    }
  }

  /** Debug > Line Break Point on the line of sample.SampleTest, in its editor. */
  private static void toggleBreakPoint( int line ) throws Exception {
    // The action works on the focused editor's caret line, so the class is opened, its editor
    // focused and the caret moved first.
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.gotoLine( line ) );
    run( "_actionDebugLineBreakPoint" );
  }

  /**
   * Matches on the line number of each breakpoint's context; the file is not compared.
   */
  private static boolean hasBreakPointAt( int line ) {
    for( BreakPoint bp : tester.getBreakPoints() ) {
      if( bp.getContext().getLineNum() == line ) {
        return true;
      }
    }
    return false;
  }

  /**
   * Up to 200 tries of 100 ms, about 20 s. The exec point is checked for null before its line is
   * read.
   */
  private static void waitForStopAt( int line ) throws Exception {
    for( int i = 0; i < 200; i++ ) {
      boolean[] stopped = new boolean[1];
      EventQueue.invokeAndWait( () -> stopped[0] = debuggers.isExecutionSuspended() && tester.getExecPoint() != null &&
                                                   tester.getExecPoint().getContext().getLineNum() == line );
      if( stopped[0] ) {
        return;
      }
      Thread.sleep( 100 );
    }
    fail( "did not stop at line " + line );
  }

  /** Answers the input box that shows with the expression. */
  private static void answer( String expression ) throws Exception {
    // After pressing OK, waits up to 10 s for the dialog to close, so the next step sees the
    // action's result.
    JDialog input = StudioUser.dialog();
    StudioUser.type( input, expression );
    StudioUser.press( input, "OK" );
    for( int i = 0; i < 100 && input.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
  }

  /** The Watches tab of the tester's debug tab, as the user clicks it. */
  private static Container watchesTab() throws Exception {
    AtomicReference<Container> pane = new AtomicReference<Container>();
    EventQueue.invokeAndWait( () -> {
      for( DebugTab tab : findAll( IShell.GET.instance().getFrame(), DebugTab.class ) ) {
        if( tab.getDebugger() == tester ) {
          TabContainer tabs = findAll( tab, TabContainer.class ).get( 0 );
          // Tab index 2 of the debug tab's container is selected, as a click on it would.
          tabs.selectTab( tabs.getTabAt( 2 ), true );
          pane.set( tabs.getTabAt( 2 ).getContentPane() );
        }
      }
    } );
    // The pane stays null when no DebugTab belongs to the tester.
    assertNotNull( "No debug tab of the Gosu Tester", pane.get() );
    return pane.get();
  }

  /** The watches the Watches tab shows, as name=value, once it shows the expected one. */
  private static String watches( String expected ) throws Exception {
    Container pane = watchesTab();
    StringBuilder shown = new StringBuilder();
    // The text is rebuilt on every try. The loop ends once it contains the expected watch, or
    // after 100 tries, and returns whatever was shown last.
    for( int i = 0; i < 100 && !shown.toString().contains( expected ); i++ ) {
      Thread.sleep( 100 );
      shown.setLength( 0 );
      EventQueue.invokeAndWait( () -> {
        for( DebugTree tree : findAll( pane, DebugTree.class ) ) {
          for( int row = 0; row < tree.getRowCount(); row++ ) {
            BeanTree node = (BeanTree)tree.getPathForRow( row ).getLastPathComponent();
            // Each row becomes name=value; so a single watch reads, for example, "sum * 2=10;".
            shown.append( node.getBeanNode().getName() ).append( '=' ).append( node.getBeanNode().getValue() ).append( ';' );
          }
        }
      } );
    }
    return shown.toString();
  }

  @Test(timeout = 120000)
  public void runStopsAtTheBreakpointShowsWatchesStepsAndResumes() throws Exception {
    // Line Break Point on "var sum = a + b" of sample.SampleTest, then Debug Only > Gosu Tester
    toggleBreakPoint( 21 );
    assertTrue( hasBreakPointAt( 21 ) );
    // The session is started on the event dispatch thread; the tester is then polled for up to 10
    // s until it reports ready.
    EventQueue.invokeAndWait( () -> debuggers.debugStart( tester ) );
    // the debug command reaches the service on the debugger's own queue
    for( int i = 0; i < 100 && !tester.isReady(); i++ ) {
      Thread.sleep( 100 );
    }

    // Run in the Gosu Tester
    AtomicReference<IScriptExecuter.Result> result = new AtomicReference<IScriptExecuter.Result>();
    // The evaluation runs on its own thread because it blocks at the breakpoint; result is set
    // only after the run resumes and ends.
    Thread run = new Thread( () -> result.set( new StudioScriptExecuter().evaluate( "new sample.SampleTest().add(2, 3)" ) ) );
    run.start();

    waitForStopAt( 21 );
    // the tester evaluates in the stopped frame
    assertEquals( "23", new StudioScriptExecuter().evaluate( "a * 10 + b" ).getResult() );

    run( "_actionDebugStepOver" );
    waitForStopAt( 22 );
    run( "_actionDebugAddWatch" );
    answer( "sum * 2" );
    assertEquals( "sum * 2=10;", watches( "sum * 2" ) );
    // Edit Watch on the selected watch
    Container watches = watchesTab();
    // The first row is selected so Edit Watch acts on the watch just added.
    EventQueue.invokeAndWait( () -> findAll( watches, DebugTree.class ).get( 0 ).setSelectionRow( 0 ) );
    run( "_actionDebugEditWatch" );
    answer( "sum + a" );
    assertEquals( "sum + a=7;", watches( "sum + a" ) );

    run( "_actionDebugResume" );
    // Waits at most 30 s for the run to end; add(2, 3) returns 5.
    run.join( 30000 );
    assertEquals( "5", result.get().getResult() );
    run( "_actionDebugStop" );
  }

  @Test(timeout = 120000)
  public void editBreakPointsListsAndRemovesThem() throws Exception {
    toggleBreakPoint( 11 );
    assertTrue( hasBreakPointAt( 11 ) );
    run( "_actionEditBreakPoints" );
    JDialog dialog = StudioUser.dialog();
    AtomicReference<String> rows = new AtomicReference<String>();
    EventQueue.invokeAndWait( () -> {
      JList list = findAll( dialog, JList.class ).get( 0 );
      StringBuilder shown = new StringBuilder();
      for( int i = 0; i < list.getModel().getSize(); i++ ) {
        // Each list element is an Object[] whose second entry is the breakpoint. The row text
        // comes from the label the list's renderer returns.
        BreakPoint bp = (BreakPoint)((Object[])list.getModel().getElementAt( i ))[1];
        shown.append( ((javax.swing.JLabel)list.getCellRenderer().getListCellRendererComponent( list, list.getModel().getElementAt( i ), i, false, false )).getText() ).append( ';' );
        if( bp.getContext().getLineNum() == 11 ) {
          list.setSelectedIndex( i );
        }
      }
      rows.set( shown.toString() );
    } );
    assertTrue( rows.get(), rows.get().contains( "sample.SampleTest : 11;" ) );
    StudioUser.press( dialog, "Remove" );
    StudioUser.press( dialog, "Close" );
    // Waits up to 10 s for the dialog to close before checking the tester's breakpoints.
    for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    assertFalse( hasBreakPointAt( 11 ) );
  }
}
