package com.elnovio.studio.workflow;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class WorkflowModelTest extends SampleProject {

  private static Rectangle box( Step step ) {
    BoxUI box = step.getBoxUI();
    return new Rectangle( box.getX(), box.getY(), box.getWidth(), box.getHeight() );
  }

  @Test
  public void stepsAreLaidApartAndADescriptionEditIsWritten() throws Exception {
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    WorkflowMainView view = (WorkflowMainView)SampleProject.open( file, WorkflowFileEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> {
      assertFalse( box( view.getWorkflowProcess().getStep( "Begin" ) ).intersects( box( view.getWorkflowProcess().getStep( "Done" ) ) ) );

      // a click on the step in the tree shows its properties
      JTree tree = find( view.getComponent(), JTree.class, null );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        if( tree.getPathForRow( row ).getLastPathComponent().toString().contains( "Begin" ) ) tree.setSelectionRow( row );
      }
      AbstractWorkflowView detail = view.getCurrentDetailView();
      find( detail.getComponent(), JTextField.class, "First step" ).setText( "First of the steps" );
      detail.commitChanges();
    } );
    assertEquals( before.replace( "desc=\"First step\"", "desc=\"First of the steps\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void newWorkflowOfAnExistingWorkflowTypeIsItsNextVersion() throws Exception {
    SampleProject.studio( new File( app, "config/workflow/SampleWorkflow1.xml" ), "New Workflow" );
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait( () -> {
      find( dialog, JRadioButton.class, WorkflowBundle.message( "NewWorkflowDialog.NewWorkflowProcess" ) ).doClick();
      find( dialog, JList.class, null ).setSelectedValue( "SampleWorkflow", false );
    } );
    StudioUser.press( dialog, "OK" );
    File created = new File( app, "config/workflow/SampleWorkflow.2.xml" );
    String text = SampleProject.created( created );
    assertTrue( text, text.contains( "version=\"2\"" ) );
    assertTrue( SampleProject.isOpen( created ) );
  }

  @Test
  public void newWorkflowTypeIsASubtypeThatCodegenGenerates() throws Exception {
    SampleProject.studio( new File( app, "config/workflow/SampleWorkflow1.xml" ), "New Workflow" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "ClaimReviewWF" );
    StudioUser.type( dialog, 2, "Workflow" );
    StudioUser.press( dialog, "Next" );
    StudioUser.press( StudioUser.dialog( dialog ), "OK" );
    String generated = SampleProject.created( new File( app, "generated/entity/ClaimReviewWF.java" ) );
    assertTrue( generated, generated.contains( "public interface ClaimReviewWF {" ) );
  }
}
