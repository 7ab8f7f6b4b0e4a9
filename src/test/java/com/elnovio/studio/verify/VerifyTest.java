/*
 * Runs the Verify dialog's task over a copy of the sample configuration in which one workflow
 * branch points at a step that does not exist. The workflow file is edited before the studio
 * starts, so the studio loads the broken version. VerifyTask then runs over the shell's root
 * resource tree and signals a latch when it is done. Its SourceInfoTree is flattened to text,
 * which is then searched for the workflow and the branch message.
 */
package com.elnovio.studio.verify;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.VerifyDialog;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

public class VerifyTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * 240000 ms, or four minutes, covers copying the sample, starting the studio and the 60-second
   * wait below.
   */
  @Test(timeout = 240000)
  public void verifyingAllResourcesReportsTheBranchThatLeadsToNoStep() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File workflow = new File( app, "config/workflow/SampleWorkflow1.xml" );
    // If nextStep="Done" were not in the file, replace would change nothing and the test would
    // fail on the missing message.
    FileUtils.writeStringToFile( workflow, FileUtils.readFileToString( workflow, StandardCharsets.UTF_8 ).replace( "nextStep=\"Done\"", "nextStep=\"Nowhere\"" ), StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );

    // Tools > Verify with "Verify all resources" chosen
    VerifyDialog.VerifyTask task = new VerifyDialog.VerifyTask( IShell.GET.instance().getRootResourceTree(), null, true, true, false );
    // The task's callback counts down the latch. await gives false after 60 seconds, which fails
    // the test instead of letting it hang.
    CountDownLatch shown = new CountDownLatch( 1 );
    task.run( shown::countDown );
    assertTrue( shown.await( 60, TimeUnit.SECONDS ) );

    String report = text( task.getSourceInfoTree() );
    // The whole report is the failure message, so a mismatch shows what was found.
    assertTrue( report, report.contains( "SampleWorkflow.1" ) );
    assertTrue( report, report.contains( "Branch SampleWorkflow.1.Begin.ToDone leads to no step" ) );
  }

  /**
   * Walks the tree depth first and puts each node's text on its own line, parents before their
   * children. Every child is cast to SourceInfoTree.
   */
  private static String text( SourceInfoTree tree ) {
    StringBuilder report = new StringBuilder( tree.getSourceInfoNode().getText() ).append( '\n' );
    for( Object child : tree.getChildren() ) {
      report.append( text( (SourceInfoTree)child ) );
    }
    return report.toString();
  }
}
