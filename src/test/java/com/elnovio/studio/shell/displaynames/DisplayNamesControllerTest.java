/*
 * Drives the sample's entity name views, each opened from the resource tree by its display name.
 * Edits are made through the view's automators on the Swing event thread and then committed. The
 * file on disk is compared with its original text, so any change besides the intended one fails.
 * Other tests check the Entity Path column's validity rule, completion and error marking in the
 * display name expression editor, and the refusal of a second entity name file for an entity. The
 * app folder used below is inherited from SampleConfiguration.
 */
package com.elnovio.studio.shell.displaynames;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.editor.CompletionPopup;
import com.elnovio.studio.editor.EditorScrollPane;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.table.GWSTableModel;
import com.elnovio.studio.table.IGWSEditorAutomator;
import com.elnovio.studio.table.ITableColumnInfo;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JComponent;
import javax.swing.JDialog;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import static org.junit.Assert.*;

/** The entity names of the Swing studio on the sample's entity name files. */
public class DisplayNamesControllerTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void columnAddedInTheEntityNameViewIsWrittenOnCommitInTheLayoutOfTheFile() throws Exception {
    DisplayNameView view = (DisplayNameView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Sample" ) );
    // The first file of the view's resource tree is taken to be the one that commit writes.
    File file = view.getResourceTree().getFiles().get( 0 );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );

    EventQueue.invokeAndWait( () -> {
      // Add in the columns table, then the cells of the new row
      IGWSEditorAutomator columns = view.getAutomator().getDisplayNameColumnEditor();
      columns.add();
      // The row just added is taken to be the last one, so its index is the row count minus one.
      int row = columns.getRowCount() - 1;
      // Column 0 holds the name and column 1 the bean path, which become the name and beanPath
      // attributes in the written file.
      columns.setValue( row, 0, "note" );
      columns.setValue( row, 1, "Sample.Note" );
    } );
    SampleConfiguration.commitChanges();

    // the added column is laid out as the one beside it
    String column = "    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n";
    // The expected text is the original with exactly one line inserted after the name column, at
    // the same indent. Reordering or reformatting anything else in the file fails the test.
    assertEquals( original.replace( column, column + "    <Column name=\"note\" beanPath=\"Sample.Note\"/>\n" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void anEntityPathThatNamesNoPropertyOfTheEntityIsFlagged() throws Exception {
    DisplayNameView view = (DisplayNameView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Incident" ) );
    EventQueue.invokeAndWait( () -> {
      // as the cell renderer of the Entity Path column asks of a value
      GWSTableModel columns = view.getDisplayNameColumnsEditor().getTable().getModel();
      ITableColumnInfo path = columns.getColumn( 1 );
      // Row 0 is passed as the row the value belongs to, so the path is judged against that row's
      // entity.
      Object description = columns.getRow( 0 );
      assertTrue( path.isValid( description, "Incident.Description" ) );
      assertFalse( path.isValid( description, "Incident.Bogus" ) );
    } );
  }

  @Test(timeout = 120000)
  public void theDisplayNameExpressionCompletesAndAcceptsTheNameOfAColumn() throws Exception {
    DisplayNameView view = (DisplayNameView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Incident" ) );
    IGosuEditorAutomator expression = view.getAutomator().getDisplayNameEditor( "Default" );
    EventQueue.invokeAndWait( () -> {
      expression.setText( "desc" );
      // The caret is placed after the four typed characters, so completion works on the prefix
      // "desc".
      expression.setCaretPosition( 4 );
      expression.displayCodeCompletion();
    } );
    // The popup's entries are read once completion has shown it; exactly one entry is expected.
    assertEquals( "[description : String]", SampleConfiguration.showing( CompletionPopup.class ).getListedEntries().toString() );
    EventQueue.invokeAndWait( () -> expression.setText( "description.length()" ) );
    expression.assertHasNoErrors();
  }

  @Test(timeout = 120000)
  public void theGutterOfTheDisplayNameExpressionMarksTheLineOfAParseError() throws Exception {
    DisplayNameView view = (DisplayNameView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Incident" ) );
    IGosuEditorAutomator expression = view.getAutomator().getDisplayNameEditor( "Default" );
    EventQueue.invokeAndWait( () -> expression.setText( "description + bogusCol" ) );
    expression.assertHasErrors();
    // The error has to show in the painted gutter, not only in the editor's error state.
    assertTrue( marked( view ) );
    EventQueue.invokeAndWait( () -> expression.setText( "description" ) );
    expression.assertHasNoErrors();
    assertFalse( marked( view ) );
  }

  /** Whether the gutter beside the expression, as it paints, shows the red mark of an error. */
  private static boolean marked( DisplayNameView view ) throws Exception {
    // A one-element array lets the lambda hand its result back to the calling thread.
    boolean[] red = {false};
    EventQueue.invokeAndWait( () -> {
      JComponent gutter = SampleConfiguration.find( view, EditorScrollPane.class ).getAdviceColumn();
      // The gutter is painted into an off-screen image at its current size. A zero width or height
      // makes the BufferedImage constructor throw IllegalArgumentException.
      BufferedImage image = new BufferedImage( gutter.getWidth(), gutter.getHeight(), BufferedImage.TYPE_INT_RGB );
      gutter.paint( image.getGraphics() );
      for( int x = 0; x < image.getWidth(); x++ ) {
        for( int y = 0; y < image.getHeight(); y++ ) {
          // Only pixels that exactly equal Color.red count, and a single such pixel is enough to
          // mark the line.
          red[0] |= image.getRGB( x, y ) == Color.red.getRGB();
        }
      }
    } );
    return red[0];
  }

  @Test(timeout = 120000)
  public void aNewEntityNameOfAnEntityThatHasOneIsRefused() throws Exception {
    File dir = new File( app, "config/displaynames" );
    String sample = FileUtils.readFileToString( new File( dir, "Sample.xml" ), StandardCharsets.UTF_8 );
    // the studio's own entity name files, each entity once
    IResourceTree names = SampleConfiguration.node( RootDisplayNamesResourceTree.class, "Entity Names" );
    // Each entity appears once in the tree, in this order.
    EventQueue.invokeAndWait( () -> assertEquals( Arrays.asList( "Incident", "Sample" ), names.getChildren().stream().map( IResourceTree::getDisplayName ).toList() ) );
    StudioUser.createNew( DisplayNameCreator.class, names );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Sample" );
    StudioUser.press( dialog, "OK" );
    // The message box is the dialog opened over the creation dialog, and it must be dismissed
    // before Cancel can reach the first dialog.
    JDialog box = StudioUser.dialog( dialog );
    assertEquals( "Entity names are already defined for Sample.", StudioUser.message( box ) );
    StudioUser.press( box, "OK" );
    StudioUser.press( dialog, "Cancel" );
    // The file list is sorted because File.list gives no order. The folder must still hold only
    // the four original files.
    assertEquals( Arrays.asList( "Incident.en", "Incident.xml", "Sample.en", "Sample.xml" ), Arrays.asList( dir.list() ).stream().sorted().toList() );
    assertEquals( sample, FileUtils.readFileToString( new File( dir, "Sample.xml" ), StandardCharsets.UTF_8 ) );
  }
}
