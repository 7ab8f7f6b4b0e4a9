package com.elnovio.studio.relay;

import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.launch.SampleProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** The relay's page request on a configuration that is no customer build, started once in its JVM as the program starts once. */
public class StudioCommunicationServerNoCustomerBuildTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void gotoMessageOpensThePageOnAConfigurationThatIsNoCustomerBuild() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    // a copy named after its application code, without the module file of a customer build
    File app = new File( tmp.getRoot(), "cc" );
    assertTrue( SampleProject.copy( tmp ).renameTo( app ) );
    assertTrue( new File( app, "configuration.iml" ).delete() );
    StudioCommunicationServerTest.assertGotoOpensThePage( app );
    assertFalse( StudioApplication.getInstance( SampleProject.project() ).isCustomerBuild() );
  }
}
