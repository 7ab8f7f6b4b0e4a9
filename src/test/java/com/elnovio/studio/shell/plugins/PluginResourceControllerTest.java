package com.elnovio.studio.shell.plugins;

import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class PluginResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSamplePluginRegistry() throws Exception {
    SampleConfiguration.copyTo( tmp.getRoot() );
    PluginResourceController controller = PluginResourceController.getInstance();
    assertTrue( controller.getResourceNames( SampleConfiguration.MODULE ).contains( "SamplePlugin" ) );
    PluginResource plugin = controller.getResource( SampleConfiguration.MODULE, "SamplePlugin" );
    assertEquals( "SamplePlugin", plugin.getPlugin().getInterface() );
    assertEquals( 1, plugin.getPlugin().getChildren().size() );
    assertFalse( plugin.isReadonly() );
  }
}
