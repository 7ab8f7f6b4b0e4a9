package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.misc.MiscResourceCreator;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The studio on the sample checked out of a local Subversion repository, with Subversion chosen as
 * its source control in the studio's settings.
 */
public class SubversionTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File wc;

  @BeforeClass
  public static void start() throws Exception {
    File repo = tmp.newFolder( "repo" );
    svn( tmp.getRoot(), "svnadmin", "create", repo.getPath() );
    svn( tmp.getRoot(), "svn", "import", "-q", "-m", "Sample configuration", new File( "stubs/app" ).getAbsolutePath(), "file://" + repo.getPath() + "/app" );
    wc = new File( tmp.getRoot(), "wc" );
    svn( tmp.getRoot(), "svn", "checkout", "-q", "file://" + repo.getPath() + "/app", wc.getPath() );
    File studio = tmp.newFolder( "studio" );
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\" last-tree-node=\"Version Control\">\n" +
                                 "  <scm-adapter create-options=\"SHOW_DIALOG\" delete-options=\"SHOW_DIALOG\" warn-on-edit=\"true\">\n" +
                                 "    <svn-scm-adapter path=\"svn\" clientroot=\"" + wc.getPath() + "\"/>\n  </scm-adapter>\n</project-properties>\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( wc, studio );
  }

  @Test(timeout = 120000)
  public void anOtherFileCreatedInTheStudioIsAddedToTheWorkingCopy() throws Exception {
    MiscResourceCreator creator = null;
    for( IResourceCreator c : IShell.GET.instance().getServices( IResourceCreator.class ) ) {
      if( c instanceof MiscResourceCreator ) {
        creator = (MiscResourceCreator)c;
      }
    }
    // File > New > Other file on Data Model Extensions > extensions
    creator.doCreate( find( IShell.GET.instance().getRootResourceTree(), "extensions" ), "Notes.etx", null );
    assertTrue( new File( wc, "config/extensions/Notes.etx" ).exists() );
    assertEquals( "A       config/extensions/Notes.etx", svn( wc, "svn", "status", "config/extensions" ).trim() );
  }

  @Test(timeout = 120000)
  public void submitCommitsTheChangedFileToTheRepository() throws Exception {
    File workflow = new File( wc, "config/workflow/SampleWorkflow1.xml" );
    FileUtils.writeStringToFile( workflow, FileUtils.readFileToString( workflow, StandardCharsets.UTF_8 ).replace( "desc=\"Finished\"", "desc=\"Closed\"" ), StandardCharsets.UTF_8 );
    IResourceTree tree = find( IShell.GET.instance().getRootResourceTree(), "SampleWorkflow.1" );

    EventQueue.invokeAndWait( () -> {
      // File > Source Control > Submit, with the changed file chosen
      ISubmitDialogAutomator dialog = new ScmSubmitDialog( tree ).getAutomator();
      dialog.setChangelistDescription( "Done is closed" );
      for( int i = 0; i < dialog.getChangelistFiles().getModel().getSize(); i++ ) {
        if( dialog.getChangelistFiles().getModel().getElementAt( i ).equals( workflow.getPath() ) ) {
          dialog.getChangelistFiles().setSelectedIndex( i );
        }
      }
      dialog.maybeToggleSubmitButton();
      dialog.getSubmitButton().doClick();
    } );

    assertEquals( "", svn( wc, "svn", "status", workflow.getPath() ).trim() );
    String log = svn( wc, "svn", "log", "-l", "1", "-v", "file://" + new File( tmp.getRoot(), "repo" ).getPath() );
    assertTrue( log, log.contains( "Done is closed" ) && log.contains( "/app/config/workflow/SampleWorkflow1.xml" ) );
  }

  private static String svn( File dir, String... command ) throws Exception {
    List<String> args = new ArrayList<String>( Arrays.asList( command ) );
    Process process = new ProcessBuilder( args ).directory( dir ).redirectErrorStream( true ).start();
    String out = IOUtils.toString( process.getInputStream(), StandardCharsets.UTF_8 );
    assertEquals( out, 0, process.waitFor() );
    return out;
  }

  private static IResourceTree find( IResourceTree tree, String name ) {
    if( name.equals( tree.getDisplayName() ) ) {
      return tree;
    }
    for( IResourceTree child : tree.getChildren() ) {
      IResourceTree found = find( child, name );
      if( found != null ) {
        return found;
      }
    }
    return null;
  }
}
