package com.elnovio.studio.shell.plugins;

import com.elnovio.pl.plugin.schema.ParamNode;
import gw.plugin.messaging.MessageTransport;
import org.apache.commons.io.FileUtils;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.util.swing.ActionPredicate;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;

import static org.junit.Assert.*;

public class PluginResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSamplePluginAndSavesChangedParameter() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File file = new File( app, "config/plugin/registry/SamplePlugin.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    PluginResourceController controller = PluginResourceController.getInstance();
    // the entry implements the platform's message transport, so the Plugins tree lists it there
    assertEquals( Collections.singleton( "SamplePlugin" ), controller.getPluginConfigModel( SampleConfiguration.MODULE ).getPluginsImplementing( MessageTransport.class ) );
    PluginResource plugin = controller.getResource( SampleConfiguration.MODULE, "SamplePlugin" );
    assertFalse( plugin.isReadonly() );
    ParamNode timeout = plugin.getPlugin().getPluginImpls()[0].getParams().get( 0 );
    timeout.setValue( "60" );
    plugin.markDirty();
    EventQueue.invokeAndWait( () -> {
      try {
        // the editor's detail panel hands its fields back, its empty plug-in directory among them
        PluginDetailPanelBase.create( plugin.getPlugin().getPluginImpls()[0], ActionPredicate.TRUE ).saveModel();
        plugin.save();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );

    assertFalse( plugin.isDirty() );
    assertEquals( original.replace( "value=\"30\"", "value=\"60\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
