/*
 * Edits the sample's messaging configuration through its form editor and its Text tab. Each test
 * checks that a change reaches the file on disk or the form, and that an empty required field is
 * marked by a changed border. Form fields are found by the text they show and are changed on the
 * event thread. After each typed step the tests wait for idle, so the change is written before the
 * next step. The retry-count test removes the destinations it added, so the sample keeps its
 * single destination for the other tests.
 */
package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.util.xml.ui.DomTableView;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

import static org.junit.Assert.*;

public class MessagingConfigTest extends SampleProject {

  @Test
  public void renamedDestinationIsWrittenAndAnEmptyNameMarked() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    JTextField name = find( SampleProject.open( file, BetterDomFileEditor.class ).getComponent(), JTextField.class, "Sample" );
    // the user types the new name of the selected destination
    SwingUtilities.invokeAndWait( () -> name.setText( "Samples" ) );
    // The file on disk differs only in the renamed attribute, with no explicit save, so the form
    // writes the edit through at once.
    assertEquals( before.replace( "name=\"Sample\"", "name=\"Samples\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );

    Border border = name.getBorder();
    SwingUtilities.invokeAndWait( () -> name.setText( "" ) );
    // Emptying the field must install a different border object; only the identity of the border
    // is checked, not its look.
    assertNotSame( border, name.getBorder() );
  }

  @Test
  public void emptyServerFieldNoLongerRequiredLosesItsMark() throws Exception {
    // Holds the host field's border before the field is required, while it is required, and after
    // it stops being required.
    Border[] borders = new Border[3];
    SwingUtilities.invokeAndWait( () -> {
      ServerStringWidget widget = new ServerStringWidget( new String[]{"batch"} );
      JTextField host = find( widget, JTextField.class, "" );
      borders[0] = host.getBorder();
      widget.setRequired( true );
      borders[1] = host.getBorder();
      widget.setRequired( false );
      borders[2] = host.getBorder();
    } );
    assertNotSame( borders[0], borders[1] );
    // assertSame: the very same border object returns once the field is no longer required, not
    // just an equal one.
    assertSame( borders[0], borders[2] );
  }

  @Test
  public void transportPluginTypedInTheTextTabShowsInTheForm() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    Container form = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    // typed in the Text tab, then back to the form
    SampleProject.typeInTextTab( file, "SamplePlugin", "Other" );
    assertNotNull( find( form, JTextField.class, "OtherSamplePlugin" ) );
  }

  @Test
  public void nameTypedIntoTheSecondDestinationLandsInIt() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    Container form = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SampleProject.typeInTextTab( file, "  </messaging>", "    <destination id=\"2\" name=\"Second\"/>\n" );
    // Read from the in-memory document, which already holds the added destination even if the disk
    // does not yet.
    String before = FileDocumentManager.getInstance().getDocument( LocalFileSystem.getInstance().findFileByIoFile( file ) ).getText();
    // Row 1 is the second row, the destination just added.
    SwingUtilities.invokeAndWait( () -> find( form, DomTableView.class, null ).getTable().setRowSelectionInterval( 1, 1 ) );
    JTextField name = find( form, JTextField.class, "Second" );
    // typed letter by letter, each letter written to the file before the next
    for( String typed : new String[]{"A", "Au", "Audit"} ) {
      // Each step sets the whole text, as the field would read after the user types one more
      // letter.
      SwingUtilities.invokeAndWait( () -> name.setText( typed ) );
      SampleProject.idle();
    }
    assertEquals( before.replace( "name=\"Second\"", "name=\"Audit\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void retryCountsTypedIntoTheSecondAndThirdDestinationsAreWrittenAsTyped() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    Container form = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SampleProject.typeInTextTab( file, "  </messaging>", "    <destination id=\"12\" name=\"Two\" maxretries=\"7\"/>\n    <destination id=\"13\" name=\"Three\" maxretries=\"7\"/>\n" );
    JTable table = find( form, DomTableView.class, null ).getTable();
    // Selects the row whose column 1 holds the name; with no match the selection is left as it
    // was, and with several matches the last one wins.
    Consumer<String> select = name -> {
      for( int row = 0; row < table.getRowCount(); row++ ) if( name.equals( table.getValueAt( row, 1 ) ) ) table.setRowSelectionInterval( row, row );
    };
    for( String[] typed : new String[][]{{"Two", "12"}, {"Three", "45"}} ) {
      SwingUtilities.invokeAndWait( () -> select.accept( typed[0] ) );
      // Both added destinations start with 7 retries, so the retries field is found by that text
      // after each selection.
      JTextField retries = find( form, JTextField.class, "7" );
      SwingUtilities.invokeAndWait( retries::selectAll );
      // typed key by key at the caret, each digit written to the file before the next
      for( char digit : typed[1].toCharArray() ) {
        // The first digit replaces the selected 7, and the next one goes in after it, so 12 is
        // typed as 1, then 12.
        SwingUtilities.invokeAndWait( () -> retries.replaceSelection( String.valueOf( digit ) ) );
        SampleProject.idle();
      }
    }
    // Read before the removal below, which writes the file again.
    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    // removed again with the form's button: the other tests count on the sample's one destination
    for( String name : new String[]{"Two", "Three"} ) {
      SwingUtilities.invokeAndWait( () -> {
        select.accept( name );
        find( form, JButton.class, "Remove" ).doClick();
      } );
      SampleProject.idle();
    }
    // Each destination must keep its own count, so the digits typed for the third did not land in
    // the second.
    assertTrue( text, text.contains( "name=\"Two\" maxretries=\"12\"" ) && text.contains( "name=\"Three\" maxretries=\"45\"" ) );
  }
}
