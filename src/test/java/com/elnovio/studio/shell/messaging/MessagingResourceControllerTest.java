package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.config.MessagingConfigParser;
import com.elnovio.pl.system.integration.messaging.schema.DestinationNode;
import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.studio.shell.singlefile.SingleFileResource;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;

import static org.junit.Assert.*;

public class MessagingResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSampleMessagingConfiguration() throws Exception {
    SampleConfiguration.copyTo( tmp.getRoot() );
    MessagingConfigNode config = MessagingResourceController.getInstance().getResource( SampleConfiguration.MODULE ).getData();
    assertEquals( 1, config.getMessagings().size() );
    assertEquals( "Sample", config.getMessagings().get( 0 ).getChildren().get( 0 ).getAttributeValue( "name" ) );
  }

  @Test(timeout = 240000)
  public void savesRenamedDestination() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    SingleFileResource<MessagingConfigNode> resource = MessagingResourceController.getInstance().getResource( SampleConfiguration.MODULE );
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
    MessagingConfigNode reread = MessagingConfigParser.parseMessagingConfig( new File( app, "config/messaging/messaging-config.xml" ) );
    assertEquals( "Renamed", reread.getMessagings().get( 0 ).getChildren().get( 0 ).getAttributeValue( "name" ) );
    assertEquals( "SampleAdded", reread.getMessagings().get( 0 ).getChildren().get( 0 ).getChildren().get( 0 ).getAttributeValue( "name" ) );
  }
}
