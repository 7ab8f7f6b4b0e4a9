package com.elnovio.studio.shell.workflow.controller;

import com.elnovio.pl.system.workflow.config.StepNode;
import com.elnovio.pl.system.workflow.config.WorkflowNode;
import com.elnovio.pl.system.workflow.resource.WorkflowResourceController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.workflow.view.resourcetrees.WorkflowProcessLeafResourceTree;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;

import static org.junit.Assert.*;

public class WorkflowProcessControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSampleWorkflowAndSavesChangedStepDescription() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.getRoot() );
    WorkflowNode process = WorkflowResourceController.instance().getWorkflowsForModule( SampleConfiguration.MODULE ).iterator().next();
    WorkflowProcessController controller = new WorkflowProcessController( process, new WorkflowProcessLeafResourceTree( process ) );
    StepNode begin = controller.getWorkflowProcess().getStep( "Begin" );
    assertEquals( "First step", begin.getAttributeValue( StepNode.DESC ) );
    assertEquals( 2, process.getAllSteps().size() );

    begin.setAttributeValue( StepNode.DESC, "Changed first step" );
    controller.markDirty();
    controller.saveWorkflowProcess();

    assertFalse( controller.isDirty() );
    WorkflowNode reread = WorkflowResourceController.instance().parseWorkflowFile( new File( app, "config/workflow/SampleWorkflow1.xml" ) );
    assertEquals( "Changed first step", reread.getStep( "Begin" ).getAttributeValue( StepNode.DESC ) );
    assertEquals( "Finished", reread.getStep( "Done" ).getAttributeValue( StepNode.DESC ) );
  }
}
