package com.elnovio.studio.junit;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.junit.ui.TestClassResult;
import com.elnovio.studio.junit.ui.TestMethodResult;
import com.elnovio.studio.junit.ui.TestStatusEnum;
import com.elnovio.studio.junit.ui.TestSuiteResult;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.TreeMap;

import static org.junit.Assert.*;

/**
 * GUnit > Run Current Context on the sample's test class: the test list toolbar runs it and the Run
 * pane reports each test function passed or failed.
 */
public class GUnitRunTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 180000)
  public void runCurrentContextReportsEachTestPassedOrFailed() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // a test that fails beside the sample's passing ones
    File test = new File( app, "config/gtest/sample/SampleTest.gs" );
    String source = FileUtils.readFileToString( test, StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( test, source.substring( 0, source.lastIndexOf( '}' ) ) +
                                       "  function testWrongSum() {\n    assertEquals(6, add(2, 3))\n  }\n}\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    // open the test class, then GUnit > Run (current context) and Run in the settings dialog
    SampleConfiguration.open( "SampleTest" );
    SampleConfiguration.run( "_actionRunCurrentContext" );
    StudioUser.press( StudioUser.dialog(), StudioDisplayKeys.instance().resolve( "TestListToolbar.Run" ) );

    Map<String, TestStatusEnum> statuses = new TreeMap<String, TestStatusEnum>();
    String[] output = new String[1];
    for( int i = 0; i < 600 && !(statuses.size() == 3 && !statuses.containsValue( TestStatusEnum.NOT_STARTED ) && !statuses.containsValue( TestStatusEnum.STARTED )); i++ ) {
      Thread.sleep( 200 );
      SwingUtilities.invokeAndWait( () -> {
        statuses.clear();
        RunTestPane pane = null;
        for( Window window : Window.getWindows() ) {
          pane = pane != null ? pane : SampleConfiguration.find( window, RunTestPane.class );
        }
        if( pane == null || pane.getActiveRunTab() == null ) {
          return;
        }
        TestSuiteResult suite = pane.getActiveRunTab().getTestResultRoot();
        if( suite.isRunning() ) {
          return;
        }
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
}
