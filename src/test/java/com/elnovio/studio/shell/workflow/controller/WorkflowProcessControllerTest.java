package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class WorkflowProcessControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void renamedStepIsTheOnlyChangeWrittenOnCommit() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File file = new File( app, "config/workflow/SampleWorkflow1.xml" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    EventQueue.invokeAndWait( () -> {
      IResourceTree workflows = IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildOfType( RootWorkflowResourceTree.class );
      WorkflowProcessLeafResourceTree tree = find( workflows, "SampleWorkflow.1" );
      WorkflowMainView view = (WorkflowMainView)IShell.GET.instance().editResource( tree, (Object[])null );
      WorkflowProcessController controller = view.getController();
      WorkflowNode process = controller.getWorkflowProcess();
      assertEquals( 2, process.getAllSteps().size() );
      // as the step's Rename menu item does: the process changes, is marked dirty and redrawn
      process.renameStep( process.getStep( "Begin" ), "Opening" );
      controller.markDirty();
      controller.rebuildMainView();
      try {
        view.commitChanges();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
      assertFalse( controller.isDirty() );
    } );

    // the boxes, arrows and elements of the other studio stay as they were read
    assertEquals( original.replace( "\"Begin\"", "\"Opening\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  private static WorkflowProcessLeafResourceTree find( IResourceTree tree, String resourceId ) {
    if( tree instanceof WorkflowProcessLeafResourceTree && ((WorkflowProcessLeafResourceTree)tree).getProcess().getResourceId().equals( resourceId ) ) {
      return (WorkflowProcessLeafResourceTree)tree;
    }
    if( tree.getChildren() != null ) {
      for( IResourceTree child : tree.getChildren() ) {
        WorkflowProcessLeafResourceTree found = find( child, resourceId );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
