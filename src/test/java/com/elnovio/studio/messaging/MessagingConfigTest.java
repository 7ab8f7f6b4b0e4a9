package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.TextEditor;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.text.JTextComponent;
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
    JTextComponent text = (JTextComponent)SampleProject.open( file, TextEditor.class ).getEditor().getContentComponent();
    JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass( JTabbedPane.class, text );
    // typed in the Text tab, then back to the form
    SwingUtilities.invokeAndWait( () -> {
      tabs.setSelectedIndex( tabs.indexOfTab( "Text" ) );
      int at = text.getText().indexOf( "SamplePlugin" );
      text.select( at, at + "Sample".length() );
      text.replaceSelection( "Other" );
    } );
    SampleProject.idle();
    SwingUtilities.invokeAndWait( () -> tabs.setSelectedIndex( 0 ) );
    SampleProject.idle();
    assertNotNull( find( form, JTextField.class, "OtherPlugin" ) );
  }
}
