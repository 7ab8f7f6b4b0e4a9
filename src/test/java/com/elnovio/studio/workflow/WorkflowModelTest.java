/*
 * Drives the workflow editor on the sample project's app folder, using SampleWorkflow1.xml or
 * copies of it changed on disk. It clicks the structure tree, fills detail views and dialogs, then
 * compares the file text that is written. Edits that need no waiting run in invokeAndWait on the
 * event thread. Selections that may open a modal dialog are queued with invokeLater instead,
 * because a modal dialog would block an invokeAndWait call until it closed. The select helper is
 * how each test moves between steps.
 */
package com.elnovio.studio.workflow;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.workflow.dialog.NewBranchDialog;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.view.canvas.WorkflowCanvas;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.workflow.view.iviews.WorkflowSymbolsView;
import com.elnovio.studio.workflow.view.panels.WorkflowListPanel;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class WorkflowModelTest extends SampleProject {

  /**
   * The rectangle uses the BoxUI's own units, the ones the canvas's shapeToPixelCoordX converts,
   * so intersects checks overlap in the model.
   */
  private static Rectangle box( Step step ) {
    BoxUI box = step.getBoxUI();
    return new Rectangle( box.getX(), box.getY(), box.getWidth(), box.getHeight() );
  }

  /** Clicks the row of the tree whose text holds the name, which shows its properties and writes those shown before. */
  private static void select( JTree tree, String name ) {
    // getRowCount counts only visible rows, so collapsed nodes are skipped. The loop does not stop
    // at the first match, so the last matching row is selected. When no row matches, the selection
    // stays as it was.
    for( int row = 0; row < tree.getRowCount(); row++ ) {
      if( tree.getPathForRow( row ).getLastPathComponent().toString().contains( name ) ) tree.setSelectionRow( row );
    }
  }

  @Test
  public void stepsAreLaidApartAndDescriptionAndSymbolEditsAreWritten() throws Exception {
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    WorkflowMainView view = (WorkflowMainView)SampleProject.open( file, WorkflowFileEditor.class ).getView();
    JTree tree = find( view.getComponent(), JTree.class, null );
    SwingUtilities.invokeAndWait( () -> {
      // The sample's Begin and Done boxes must not overlap once the file is open.
      assertFalse( box( view.getWorkflowProcess().getStep( "Begin" ) ).intersects( box( view.getWorkflowProcess().getStep( "Done" ) ) ) );

      // a click on the step in the tree shows its properties
      select( tree, "Begin" );
      AbstractWorkflowView detail = view.getCurrentDetailView();
      // The field is found by its current text, the step's desc value. setText alone writes
      // nothing, and commitChanges writes it.
      find( detail.getComponent(), JTextField.class, "First step" ).setText( "First of the steps" );
      detail.commitChanges();
    } );
    // The whole file is compared after a single replacement, so any other reformatting fails the
    // test.
    assertEquals( before.replace( "desc=\"First step\"", "desc=\"First of the steps\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );

    // three symbols of the context, the second removed and its removal undone: written again, each keeps its own name and type
    SwingUtilities.invokeAndWait( () -> {
      select( tree, "<Context>" );
      WorkflowListPanel symbols = ((WorkflowSymbolsView)view.getCurrentDetailView()).getListPanel();
      // Each pair is split on the space into a name and a type. After the name is set, that field
      // no longer matches "", so the second lookup reaches the next empty field.
      for( String symbol : new String[]{ "alpha String", "beta int", "gamma boolean" } ) {
        symbols.addRow();
        find( symbols, JTextField.class, "" ).setText( symbol.split( " " )[0] );
        find( symbols, JTextField.class, "" ).setText( symbol.split( " " )[1] );
      }
      // Moving to Begin and back writes the three rows and reloads the panel, so that removing row
      // 1 takes out beta.
      select( tree, "Begin" );
      select( tree, "<Context>" );
      ((WorkflowSymbolsView)view.getCurrentDetailView()).getListPanel().removeRow( 1 );
    } );
    SampleProject.choose( file, "Edit", "Undo" );
    SampleProject.idle();
    // the click writes the panel's rows, which do not follow the Undo (the panel then fails on the row it lacks)
    EventQueue.invokeLater( () -> select( tree, "Begin" ) );
    String saved = SampleProject.saved( file );
    // Undo must bring beta back between alpha and gamma, each with its own type and an empty
    // value.
    assertTrue( saved, saved.contains( "<Symbol name=\"alpha\" type=\"String\" value=\"\"/>\n"
      + "    <Symbol name=\"beta\" type=\"int\" value=\"\"/>\n    <Symbol name=\"gamma\" type=\"boolean\" value=\"\"/>" ) );
  }

  @Test
  public void canvasReachesStepsLaidFarFromTheOriginAndOpeningMovesNone() throws Exception {
    File file = new File( app, "config/workflow/FarWorkflow1.xml" );
    // Steps at x="0" move to 200, and every PointUI x gains a leading 20; for example, x="3"
    // becomes x="203". The rename makes the copy its own workflow.
    String text = FileUtils.readFileToString( new File( app, "config/workflow/SampleWorkflow1.xml" ), StandardCharsets.UTF_8 )
      .replace( "SampleWorkflow", "FarWorkflow" ).replace( "x=\"0\"", "x=\"200\"" ).replace( "PointUI x=\"", "PointUI x=\"20" );
    FileUtils.writeStringToFile( file, text, StandardCharsets.UTF_8 );
    // Lets the IDE's virtual file system see the file written outside it before it is opened.
    LocalFileSystem.getInstance().refreshAndFindFileByIoFile( file );
    WorkflowCanvas canvas = ((WorkflowMainView)SampleProject.open( file, WorkflowFileEditor.class ).getView()).getCanvas();
    // the boxes end at x 208, which the canvas must hold to be scrolled to
    assertTrue( canvas.getPreferredSize().width >= canvas.shapeToPixelCoordX( 208 ) );
    // Opening must leave the file byte for byte as written.
    assertEquals( text, SampleProject.saved( file ) );
  }

  @Test
  public void messageStepWithItsDestinationIdClearedSaysSoAndWritesTheEventName() throws Exception {
    File file = new File( app, "config/workflow/MessageWorkflow1.xml" );
    // The closing tag is replaced as well, so the XML stays balanced.
    String text = FileUtils.readFileToString( new File( app, "config/workflow/SampleWorkflow1.xml" ), StandardCharsets.UTF_8 )
      .replace( "SampleWorkflow", "MessageWorkflow" ).replace( "<AutoStep", "<MessageStep destid=\"10\" eventname=\"Sent\"" ).replace( "</AutoStep>", "</MessageStep>" );
    FileUtils.writeStringToFile( file, text, StandardCharsets.UTF_8 );
    LocalFileSystem.getInstance().refreshAndFindFileByIoFile( file );
    WorkflowMainView view = (WorkflowMainView)SampleProject.open( file, WorkflowFileEditor.class ).getView();
    JTree tree = find( view.getComponent(), JTree.class, null );
    SwingUtilities.invokeAndWait( () -> {
      select( tree, "Begin" );
      AbstractWorkflowView detail = view.getCurrentDetailView();
      // Both fields are found by their current values, 10 and Sent.
      find( detail.getComponent(), JTextField.class, "10" ).setText( "" );
      find( detail.getComponent(), JTextField.class, "Sent" ).setText( "Received" );
    } );
    // the click on another step writes the fields and tells of the empty ID
    EventQueue.invokeLater( () -> select( tree, "Done" ) );
    JDialog warning = StudioUser.dialog();
    assertEquals( "Please enter a numeric message destination ID.", StudioUser.message( warning ) );
    StudioUser.press( warning, "OK" );
    String saved = SampleProject.saved( file );
    // The empty ID is not written, so destid stays 10, while the event name is saved.
    assertTrue( saved, saved.contains( "<MessageStep destid=\"10\" eventname=\"Received\"" ) );
  }

  @Test
  public void newBranchDialogHoldsItsFieldsInAScrollPane() throws Exception {
    WorkflowMainView view = (WorkflowMainView)SampleProject.open( new File( app, "config/workflow/SampleWorkflow1.xml" ), WorkflowFileEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> {
      NewBranchDialog dialog = new NewBranchDialog( view.getController(), Branch.BranchType.GO, view.getWorkflowProcess().getStep( "Begin" ) );
      // a dialog made smaller than its fields scrolls them
      assertNotNull( SwingUtilities.getAncestorOfClass( JScrollPane.class, find( dialog.getContentPane(), JCheckBox.class, "Arrow Visible" ) ) );
      dialog.dispose();
    } );
  }

  @Test
  public void newWorkflowOfAnExistingWorkflowTypeIsItsNextVersion() throws Exception {
    SampleProject.studio( new File( app, "config/workflow/SampleWorkflow1.xml" ), "New Workflow" );
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait( () -> {
      // The radio button is found by the bundle's label text.
      find( dialog, JRadioButton.class, WorkflowBundle.message( "NewWorkflowDialog.NewWorkflowProcess" ) ).doClick();
      find( dialog, JList.class, null ).setSelectedValue( "SampleWorkflow", false );
    } );
    StudioUser.press( dialog, "OK" );
    // Choosing the existing SampleWorkflow type is expected to create its .2 file with version 2
    // and open it.
    File created = new File( app, "config/workflow/SampleWorkflow.2.xml" );
    String text = SampleProject.created( created );
    assertTrue( text, text.contains( "version=\"2\"" ) );
    assertTrue( SampleProject.isOpen( created ) );
  }

  @Test
  public void newWorkflowTypeIsASubtypeThatCodegenGenerates() throws Exception {
    SampleProject.studio( new File( app, "config/workflow/SampleWorkflow1.xml" ), "New Workflow" );
    JDialog dialog = StudioUser.dialog();
    // Fields 0 and 2 are filled by position. Next leads to a second dialog, which is confirmed
    // with OK.
    StudioUser.type( dialog, 0, "ClaimReviewWF" );
    StudioUser.type( dialog, 2, "Workflow" );
    StudioUser.press( dialog, "Next" );
    StudioUser.press( StudioUser.dialog( dialog ), "OK" );
    String generated = SampleProject.created( new File( app, "generated/entity/ClaimReviewWF.java" ) );
    assertTrue( generated, generated.contains( "public interface ClaimReviewWF {" ) );
  }
}
