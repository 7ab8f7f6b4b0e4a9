package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.studio.shell.singlefile.SingleFileResource;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class MessagingResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSampleDestinationAndSavesItRenamed() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    SingleFileResource<MessagingConfigNode> resource = MessagingResourceController.getInstance().getResource( SampleConfiguration.MODULE );
    assertEquals( 1, resource.getData().getMessagings().size() );
    assertEquals( "Sample", resource.getData().getMessagings().get( 0 ).getChildren().get( 0 ).getAttributeValue( "name" ) );
    resource.getData().getMessagings().get( 0 ).getChildren().get( 0 ).setAttributeValue( DestinationNode.NAME, "Renamed" );
    resource.markDirty();
    EventQueue.invokeAndWait( () -> {
      try {
        resource.save();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );

    assertFalse( resource.isDirty() );
    assertEquals( original.replace( "name=\"Sample\"", "name=\"Renamed\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
