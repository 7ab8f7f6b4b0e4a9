package com.elnovio.studio.shell.messaging;

import com.elnovio.pl.system.integration.messaging.schema.MessagingConfigNode;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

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
}
