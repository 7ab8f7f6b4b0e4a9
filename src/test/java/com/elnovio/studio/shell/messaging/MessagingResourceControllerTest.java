/*
 * Edits the sample's messaging configuration through the destinations table of the messaging view
 * and checks what commit writes to messaging-config.xml. Each test reads the file first and
 * compares the committed text with it, so any change besides the intended one fails. One test
 * renames the only destination through the table's cell editor. The other removes that destination
 * and brings it back with the studio's Undo action, expecting the file written exactly as before.
 * The app folder is inherited from SampleConfiguration.
 */
package com.elnovio.studio.shell.messaging;

import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.table.GWSEditorPanel;
import com.elnovio.studio.table.GWSTable;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JComponent;
import java.awt.Component;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class MessagingResourceControllerTest extends SampleConfiguration {

  @Test(timeout = 120000)
  public void destinationRenamedInTheDestinationsTableIsTheOnlyChangeWrittenOnCommit() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    MessagingView view = (MessagingView)SampleConfiguration.open( SampleConfiguration.node( RootMessagingResourceTree.class, "Messaging" ) );

    EventQueue.invokeAndWait( () -> {
      MessagingDetailPanel destinations = SampleConfiguration.find( view, MessagingDetailPanel.class );
      GWSTable table = destinations.getListEditorPanel().getTable();
      // The sample holds exactly one destination, so row 0 is the only row.
      assertEquals( 1, table.getRowCount() );
      // the row selected shows the destination's details; its ID cell is drawn without a warning
      table.getAutomator().selectRow( 0 );
      assertTrue( destinations.getVisibleDetailPanel() instanceof DestinationDetailPanel );
      // The renderer is prepared the way painting prepares it, so its tooltip is the one a user
      // would see. A null tooltip means no warning.
      Component id = table.prepareRenderer( table.getCellRenderer( 0, 0 ), 0, 0 );
      assertNull( ((JComponent)id).getToolTipText() );
      // the name typed into the cell's editor
      table.getAutomator().setCellValue( 0, "Name", "Renamed" );
    } );
    SampleConfiguration.commitChanges();

    // String.replace changes every occurrence, so each name="Sample" in the file is expected to
    // read Renamed afterwards.
    assertEquals( original.replace( "name=\"Sample\"", "name=\"Renamed\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void theOnlyDestinationRemovedAndTheRemoveUndoneIsWrittenAsItWas() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    MessagingView view = (MessagingView)SampleConfiguration.open( SampleConfiguration.node( RootMessagingResourceTree.class, "Messaging" ) );
    // The panel is looked up once and reused by the later steps.
    GWSEditorPanel destinations = SampleConfiguration.find( view, MessagingDetailPanel.class ).getListEditorPanel();

    // the Remove button of the destinations table on its only row, then Edit > Undo
    EventQueue.invokeAndWait( () -> {
      destinations.getAutomator().selectRow( 0 );
      destinations.getAutomator().remove();
      assertEquals( 0, destinations.getTable().getRowCount() );
    } );
    // The table gets focus before Undo runs, so the action applies to this view's edits.
    SampleConfiguration.focus( destinations.getTable() );
    SampleConfiguration.run( IStudioActions.UNDO );
    EventQueue.invokeAndWait( () -> assertEquals( 1, destinations.getTable().getRowCount() ) );
    SampleConfiguration.commitChanges();

    // After remove and undo, the committed file must be identical to the original.
    assertEquals( original, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
