/*
 * Tests the editor of .wsc web service collection files in the sample project: removing a resource
 * and moving one up in the resource table, the width of its tables when it opens, and the New WSC
 * File action. Table work runs in invokeAndWait, and the file on disk is compared as text
 * afterwards. The two tests that measure or show windows are skipped when no display is present.
 */
package com.elnovio.studio.wsc;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.event.TableModelEvent;
import java.awt.Container;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

public class WebServiceCollectionTest extends SampleProject {

  @Test
  public void resourceRemovedInTheEditorIsWrittenOut() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    Container editor = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SwingUtilities.invokeAndWait( () -> {
      JTable resources = find( editor, JTable.class, null );
      // Row 0, column 0 holds the first resource's URL.
      assertEquals( "http://localhost:8080/sample/SampleService?wsdl", resources.getValueAt( 0, 0 ) );
      resources.setRowSelectionInterval( 0, 0 );
      // The Remove button is found by its bundle text and acts on the selected row 0.
      find( editor, JButton.class, WSCBundle.message( "WSCPanel.Remove" ) ).doClick();
      assertEquals( 0, resources.getRowCount() );
    } );
    // The file must lose exactly that resource block with its indentation, and it is read right
    // after invokeAndWait returns.
    assertEquals( before.replace( "    <resource>\n      <url>http://localhost:8080/sample/SampleService?wsdl</url>\n    </resource>\n", "" ),
                  FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void resourcesAndSettingsAreWideEnoughForTheResourceURLWhenTheEditorOpens() throws Exception {
    // assumeFalse skips the test in a headless run instead of failing it.
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    Container editor = SampleProject.open( new File( app, "config/webservices/SampleService.wsc" ), BetterDomFileEditor.class ).getComponent();
    SwingUtilities.invokeAndWait( () -> {
      List<JTable> tables = SampleConfiguration.findAll( editor, JTable.class );
      assertEquals( "the resources and the settings", 2, tables.size() );
      for( JTable table : tables ) {
        // Each table's own font measures the URL, so it only fits if the table is wider than the
        // text in pixels.
        int url = table.getFontMetrics( table.getFont() ).stringWidth( "http://localhost:8080/sample/SampleService?wsdl" );
        assertTrue( url + " in " + table.getWidth(), url < table.getWidth() );
      }
    } );
  }

  @Test
  public void newWSCFileInAGosuSourceFolderIsWrittenWithItsEmptyRootAndOpened() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    // Tools > Studio > New WSC File in the window of a file under the source root gsrc
    SampleProject.studio( new File( app, "config/gsrc/sample/SampleModel.gx" ), "New WSC File" );
    JDialog dialog = StudioUser.dialog();
    // The name Claims is expected to give claims.wsc in the same folder as the file whose window
    // ran the action.
    StudioUser.type( dialog, "Claims" );
    StudioUser.press( dialog, "OK" );

    File wsc = new File( app, "config/gsrc/sample/claims.wsc" );
    // The expected content has no trailing newline.
    assertEquals( "<?xml version=\"1.0\"?>\n<webservice-collection xmlns=\"http://elnovio.com/config/webservicecollection\"/>",
                  SampleProject.created( wsc ) );
    assertTrue( SampleProject.isOpen( wsc ) );
  }

  @Test
  public void resourceMovedUpLeavesTheTableViewsInStepWithTheFile() throws Exception {
    File file = new File( app, "config/webservices/IncidentService.wsc" );
    String url = "http://localhost:8080/sample/IncidentService?wsdl";
    // Two more resources are added after the first. &amp; is the XML escape, so the table reads
    // them as url&b and url&c in rows 1 and 2.
    FileUtils.writeStringToFile( file, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ).replace(
      "    <resource>\n      <url>" + url + "</url>\n    </resource>\n",
      "    <resource>\n      <url>" + url + "</url>\n    </resource>\n" +
      "    <resource>\n      <url>" + url + "&amp;b</url>\n    </resource>\n" +
      "    <resource>\n      <url>" + url + "&amp;c</url>\n    </resource>\n" ), StandardCharsets.UTF_8 );
    Container editor = SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SwingUtilities.invokeAndWait( () -> {
      JTable resources = find( editor, JTable.class, null );
      // a view that follows the table's events row by row, as a row sorter does
      List<Object> view = new ArrayList<>( Arrays.asList( url, url + "&b", url + "&c" ) );
      resources.getModel().addTableModelListener( e -> {
        // Only each event's first row is used, so only single-row events keep this list right.
        // Inserts read the row's value from the model when the event arrives.
        if( e.getType() == TableModelEvent.INSERT ) view.add( e.getFirstRow(), resources.getModel().getValueAt( e.getFirstRow(), 0 ) );
        if( e.getType() == TableModelEvent.DELETE ) view.remove( e.getFirstRow() );
      } );
      // Moving row 2 (url&c) up should give url, url&c, url&b. For example, deleting row 2 and
      // inserting at row 1 does this, but an UPDATE event alone would leave the list unchanged.
      resources.setRowSelectionInterval( 2, 2 );
      find( editor, JButton.class, WSCBundle.message( "WSCPanel.MoveUp" ) ).doClick();
      assertEquals( Arrays.asList( url, url + "&c", url + "&b" ), view );
      assertEquals( url + "&c", resources.getValueAt( 1, 0 ) );
    } );
  }
}
