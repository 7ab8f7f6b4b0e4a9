package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class MessagingConfigTest extends SampleProject {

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

  @Test
  public void transportPluginTypedInTheTextTabShowsInTheForm() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    Container form = (Container)SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    // typed in the Text tab, then back to the form
    SampleProject.typeInTextTab( file, "SamplePlugin", "Other" );
    assertNotNull( find( form, JTextField.class, "OtherSamplePlugin" ) );
  }

  @Test
  public void nameTypedIntoTheSecondDestinationLandsInIt() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    Container form = (Container)SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SampleProject.typeInTextTab( file, "  </messaging>", "    <destination id=\"2\" name=\"Second\"/>\n" );
    String before = FileDocumentManager.getInstance().getDocument( LocalFileSystem.getInstance().findFileByIoFile( file ) ).getText();
    SwingUtilities.invokeAndWait( () -> find( form, DomTableView.class, null ).getTable().setRowSelectionInterval( 1, 1 ) );
    JTextField name = find( form, JTextField.class, "Second" );
    // typed letter by letter, each letter written to the file before the next
    for( String typed : new String[]{"A", "Au", "Audit"} ) {
      SwingUtilities.invokeAndWait( () -> name.setText( typed ) );
      SampleProject.idle();
    }
    assertEquals( before.replace( "name=\"Second\"", "name=\"Audit\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
