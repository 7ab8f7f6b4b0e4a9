package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.ParamNode;
import com.elnovio.pl.system.integration.plugins.PluginNodeParser;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;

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

  @Test(timeout = 240000)
  public void savesChangedPluginParameter() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    PluginResource plugin = PluginResourceController.getInstance().getResource( SampleConfiguration.MODULE, "SamplePlugin" );
    ParamNode timeout = plugin.getPlugin().getPluginImpls()[0].getParams().get( 0 );
    timeout.setValue( "60" );
    plugin.markDirty();
    EventQueue.invokeAndWait( () -> {
      try {
        plugin.save();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );

    assertFalse( plugin.isDirty() );
    ParamNode reread = PluginNodeParser.parsePlugin( new File( app, "config/plugin/registry/SamplePlugin.xml" ), null ).getPluginImpls()[0].getParams().get( 0 );
    assertEquals( "timeout", reread.getName() );
    assertEquals( "60", reread.getValue() );
  }
}
