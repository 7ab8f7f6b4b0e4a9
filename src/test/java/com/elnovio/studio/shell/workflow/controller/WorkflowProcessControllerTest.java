package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Point;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

public class WorkflowProcessControllerTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void stepRenamedThroughItsMenuIsCommittedAsOnlyTheRename() throws Exception {
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    WorkflowMainView view = (WorkflowMainView)SampleConfiguration.open( SampleConfiguration.node( RootWorkflowResourceTree.class, "SampleWorkflow.1" ) );
    WorkflowProcessController controller = view.getController();

    // Rename... of the step's context menu, as the right click on its box shows it
    AtomicReference<JMenuItem> rename = new AtomicReference<JMenuItem>();
    EventQueue.invokeAndWait( () -> {
      JPopupMenu menu = controller.getContextMenu( controller.getWorkflowProcess().getStep( "Begin" ), new Point() );
      for( Component item : menu.getComponents() ) {
        if( item instanceof JMenuItem && StudioDisplayKeys.instance().resolve( "WorkflowStepContextMenu.Rename" ).equals( ((JMenuItem)item).getText() ) ) {
          rename.set( (JMenuItem)item );
        }
      }
    } );
    EventQueue.invokeLater( rename.get()::doClick );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Opening" );
    StudioUser.press( dialog, "OK" );
    assertEquals( "Opening Done", steps( controller, "Opening" ) );

    SampleConfiguration.commitChanges();
    // the boxes, arrows and elements of the other studio stay as they were read
    assertEquals( original.replace( "\"Begin\"", "\"Opening\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  /** The ids of the process's steps, once the given one shows among them. */
  private static String steps( WorkflowProcessController controller, String expected ) throws Exception {
    AtomicReference<String> ids = new AtomicReference<String>( "" );
    for( int i = 0; i < 100 && !ids.get().contains( expected ); i++ ) {
      EventQueue.invokeAndWait( () -> {
        StringBuilder found = new StringBuilder();
        controller.getWorkflowProcess().getAllSteps().forEach( step -> found.append( step.getId() ).append( ' ' ) );
        ids.set( found.toString().trim() );
      } );
      Thread.sleep( 100 );
    }
    return ids.get();
  }
}
