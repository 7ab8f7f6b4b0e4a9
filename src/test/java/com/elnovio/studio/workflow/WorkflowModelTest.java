package com.elnovio.studio.workflow;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.BoxUI;
import com.elnovio.studio.workflow.view.iviews.AbstractWorkflowView;
import com.elnovio.studio.workflow.view.iviews.WorkflowMainView;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Rectangle;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.*;

public class WorkflowModelTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Project project;
  private static File app;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launch( tmp );
    project = SampleProject.project();
  }

  private static Rectangle box( Step step ) {
    BoxUI box = step.getBoxUI();
    return new Rectangle( box.getX(), box.getY(), box.getWidth(), box.getHeight() );
  }

  @Test
  public void stepsAreLaidApartAndADescriptionEditIsWritten() throws Exception {
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      WorkflowMainView view = null;
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( vf, true ) ) {
        if( e instanceof WorkflowFileEditor ) view = (WorkflowMainView)((WorkflowFileEditor)e).getView();
      }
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
}
