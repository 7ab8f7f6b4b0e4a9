package com.elnovio.studio.workflow;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.workflow.model.Branch;
import com.elnovio.studio.workflow.model.Step;
import com.elnovio.studio.workflow.model.xml.Outcome;
import com.elnovio.studio.workflow.model.xml.Workflow;
import com.elnovio.studio.workflow.resource.WorkflowResourceController;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class WorkflowModelTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static Project project;
  private static File file;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
    file = new File( app, "config/workflow/SampleWorkflow1.xml" );
  }

  private Workflow open() {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    assertTrue( new WorkflowEditorProvider().accept( project, vf ) );
    return WorkflowResourceController.instance().parseWorkflowFile( project, vf );
  }

  @Test
  public void opensSampleWorkflowAndFindsItsStepsAndBranches() {
    Workflow workflow = open();
    assertEquals( "SampleWorkflow", StudioDomUtil.get( workflow.getSubtype() ) );
    List<Step> steps = workflow.getSteps();
    Step begin = workflow.getStep( "Begin" );
    assertSame( begin, steps.get( 0 ) );
    assertTrue( begin.isStartStep() );
    List<Branch> branches = begin.getAllBranches();
    assertEquals( 1, branches.size() );
    assertEquals( "ToDone", branches.get( 0 ).getId() );
    Step done = workflow.getStep( "Done" );
    assertSame( done, steps.get( 1 ) );
    assertEquals( Step.StepType.OUTCOME, done.getType() );
    assertEquals( 1, done.getAllIncomingBranches().size() );
  }

  @Test
  public void addedStepIsWrittenBackToTheFile() throws Exception {
    Workflow workflow = open();
    Outcome outcome = workflow.addOutcome();
    StudioDomUtil.set( project, outcome.getId(), "Review" );

    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( "<Outcome id=\"Review\"" ) );
    assertNotNull( open().getStep( "Review" ) );
  }
}
