/*
 * Starts the studio once per class on a copy of the sample in a temporary folder, opens the Gosu
 * tester window and keeps its panel in a static field shared by every test. run sets the script,
 * notes the output already shown, executes, then polls the output panel on the Swing thread and
 * returns only the text added after the earlier output.
 */
package com.elnovio.studio.tester;

import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;

import static org.junit.Assert.*;

/**
 * Tools > Gosu Tester on the sample: Run shows the script's value and what it printed.
 */
public class GosuTesterTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static GosuPanel tester;

  @BeforeClass
  public static void openTester() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    SwingUtilities.invokeAndWait( () -> {
      ScriptTester.instance().show();
      tester = ScriptTester.instance().getEditor();
    } );
  }

  /** Types the script in the tester, presses Run and gives the output it shows after that. */
  private static String run( String script, String expectedEnd ) throws Exception {
    String[] before = new String[1];
    SwingUtilities.invokeAndWait( () -> {
      tester.getGosuEditor().getEditor().setText( script );
      // The output accumulates across runs, so its length before Run marks where this script's
      // output begins.
      before[0] = tester.getResultPanel().getOutputPanel().getText();
      tester.execute();
    } );
    for( int i = 0; i < 100; i++ ) {
      String[] now = new String[1];
      SwingUtilities.invokeAndWait( () -> now[0] = tester.getResultPanel().getOutputPanel().getText() );
      // Output that has grown but does not yet end with expectedEnd is still being written, so the
      // loop keeps polling, up to about 10 seconds.
      if( now[0].length() > before[0].length() && now[0].endsWith( expectedEnd ) ) {
        return now[0].substring( before[0].length() );
      }
      Thread.sleep( 100 );
    }
    fail( "no output ending with " + expectedEnd );
    return null;
  }

  @Test(timeout = 120000)
  public void runShowsTheValueAndWhatTheScriptPrinted() throws Exception {
    assertEquals( "Return Value: 3\n", run( "1 + 2", "\n" ) );
    assertEquals( "ab\n", run( "print(\"a\" + \"b\")", "\n" ) );
    // "6\n" is the expected end here because the printed line follows the return value, and
    // waiting only for "\n" could stop after the first line.
    assertEquals( "Return Value: 7\n6\n", run( "var x = 2 * 3\nprint(x)\nx + 1", "6\n" ) );
  }
}
