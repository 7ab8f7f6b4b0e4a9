package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.*;

public class MessagingConfigTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launch( tmp );
  }

  @Test
  public void renamedDestinationIsWrittenAndAnEmptyNameMarked() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    JTextField name = find( (Container)SampleProject.open( file, BetterDomFileEditor.class ).getComponent(), JTextField.class, "Sample" );
    // the user types the new name of the selected destination
    SwingUtilities.invokeAndWait( () -> name.setText( "Samples" ) );
    assertEquals( before.replace( "name=\"Sample\"", "name=\"Samples\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );

    Border border = name.getBorder();
    SwingUtilities.invokeAndWait( () -> name.setText( "" ) );
    assertNotSame( border, name.getBorder() );
  }
}
