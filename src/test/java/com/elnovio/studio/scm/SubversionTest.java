/*
 * Builds a local Subversion repository with svnadmin, imports the stubs/app sample into it, checks
 * it out as a working copy, and starts the studio on that copy. The studio's settings choose
 * Subversion with the working copy as its client root and use a shell script as the diff tool.
 * Each test drives a studio action, then polls svn status, the repository log or the file on disk
 * through waitFor. svn always runs as a child process through the svn helper, which fails the test
 * on a non-zero exit code. The repository, working copy and running studio are shared by every
 * test, so each one works on a different file.
 */
package com.elnovio.studio.scm;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.misc.MiscResourceCreator;
import org.apache.commons.io.FileUtils;
import org.apache.commons.io.IOUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

/**
 * The studio on the sample checked out of a local Subversion repository, with Subversion chosen as
 * its source control in the studio's settings and a diff tool that writes down what it is given.
 */
public class SubversionTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File wc;
  private static File compared;

  @BeforeClass
  public static void start() throws Exception {
    // The repository, both working copies, the diff tool's output and the studio settings all live
    // under the class's temporary folder.
    File repo = tmp.newFolder( "repo" );
    svn( tmp.getRoot(), "svnadmin", "create", repo.getPath() );
    // stubs/app is made absolute because svn runs in the temporary folder, where the relative path
    // would not resolve.
    svn( tmp.getRoot(), "svn", "import", "-q", "-m", "Sample configuration", new File( "stubs/app" ).getAbsolutePath(), "file://" + repo.getPath() + "/app" );
    wc = new File( tmp.getRoot(), "wc" );
    svn( tmp.getRoot(), "svn", "checkout", "-q", "file://" + repo.getPath() + "/app", wc.getPath() );
    File studio = tmp.newFolder( "studio" );
    compared = new File( tmp.getRoot(), "compared.txt" );
    File diffTool = new File( tmp.getRoot(), "difftool.sh" );
    // The script writes its first argument on a line, then the contents of its second, to a .part
    // file and renames it into place, so compared.txt only appears once complete and waitFor
    // cannot see it half written.
    FileUtils.writeStringToFile( diffTool, "#!/bin/sh\n(echo \"$1\"; cat \"$2\") > " + compared.getPath() + ".part && mv " + compared.getPath() + ".part " + compared.getPath() + "\n", StandardCharsets.UTF_8 );
    assertTrue( diffTool.setExecutable( true ) );
    // The settings name the script as the diff tool and select the Subversion adapter, with the
    // working copy as its client root.
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\" last-tree-node=\"Version Control\">\n" +
                                 "  <external-editors diffTool=\"" + diffTool.getPath() + "\"/>\n" +
                                 "  <scm-adapter create-options=\"SHOW_DIALOG\" delete-options=\"SHOW_DIALOG\" warn-on-edit=\"true\">\n" +
                                 "    <svn-scm-adapter path=\"svn\" clientroot=\"" + wc.getPath() + "\"/>\n  </scm-adapter>\n</project-properties>\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( wc, studio );
  }

  @Test(timeout = 120000)
  public void anOtherFileCreatedInTheStudioIsAddedToTheWorkingCopy() throws Exception {
    // File > New > Other file on Data Model Extensions > extensions
    StudioUser.createNew( MiscResourceCreator.class, SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "extensions" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Notes.etx" );
    StudioUser.press( dialog, "OK" );
    // the studio writes the file, then adds it
    waitFor( () -> svn( wc, "svn", "status", "config/extensions" ).startsWith( "A" ) );
    assertEquals( "A       config/extensions/Notes.etx", svn( wc, "svn", "status", "config/extensions" ).trim() );
  }

  @Test(timeout = 120000)
  public void submitCommitsTheChangedFileToTheRepository() throws Exception {
    File workflow = new File( wc, "config/workflow/SampleWorkflow1.xml" );
    // The file is changed on disk outside the studio, so Submit has a local modification to
    // commit.
    FileUtils.writeStringToFile( workflow, FileUtils.readFileToString( workflow, StandardCharsets.UTF_8 ).replace( "desc=\"Finished\"", "desc=\"Closed\"" ), StandardCharsets.UTF_8 );
    // File > Source Control > Submit, with the changed file chosen
    select( "SampleWorkflow.1" );
    run( "_actionScmSubmit" );
    ScmSubmitDialog submit = SampleConfiguration.showing( ScmSubmitDialog.class );
    EventQueue.invokeAndWait( () -> {
      ISubmitDialogAutomator dialog = submit.getAutomator();
      dialog.setChangelistDescription( "Done is closed" );
      // Selects every list entry equal to the workflow's absolute path; if none matched, nothing
      // would be selected.
      for( int i = 0; i < dialog.getChangelistFiles().getModel().getSize(); i++ ) {
        if( dialog.getChangelistFiles().getModel().getElementAt( i ).equals( workflow.getPath() ) ) {
          dialog.getChangelistFiles().setSelectedIndex( i );
        }
      }
      // Called once the description and file selection are set, before the click.
      dialog.maybeToggleSubmitButton();
      dialog.getSubmitButton().doClick();
    } );

    // Empty status means no local change is left, so the commit went through.
    waitFor( () -> svn( wc, "svn", "status", workflow.getPath() ).trim().isEmpty() );
    // -l 1 -v shows only the newest revision with its changed paths, which sit under /app in the
    // repository.
    String log = svn( wc, "svn", "log", "-l", "1", "-v", "file://" + new File( tmp.getRoot(), "repo" ).getPath() );
    assertTrue( log, log.contains( "Done is closed" ) && log.contains( "/app/config/workflow/SampleWorkflow1.xml" ) );
  }

  @Test(timeout = 120000)
  public void editDiffAndRevertRunOnTheSelectedFile() throws Exception {
    File source = new File( wc, "config/gsrc/transform/SampleTransform.gs" );
    String original = FileUtils.readFileToString( source, StandardCharsets.UTF_8 );
    GosuEditor editor = ((GosuClassView)select( "SampleTransform" )).getEditor();

    // File > Source Control > Open for Edit, then a change in the editor
    run( "_actionEditResource" );
    // The sixth status column K means the file is locked in this working copy, which Open for Edit
    // does here.
    waitFor( () -> svn( wc, "svn", "status", source.getPath() ).startsWith( "     K" ) );
    EventQueue.invokeAndWait( () -> editor.getEditor().setText( "// exported\n" + original ) );

    // Diff: the file, saved, beside the repository's latest revision of it
    run( "_actionDiffResource" );
    // Diff first saves the edited text (checked next), then hands the tool the file path and a
    // copy of the repository's latest revision, whose contents are the original text.
    waitFor( compared::exists );
    assertEquals( "// exported\n" + original, FileUtils.readFileToString( source, StandardCharsets.UTF_8 ) );
    assertEquals( source.getPath() + "\n" + original, FileUtils.readFileToString( compared, StandardCharsets.UTF_8 ) );

    run( "_actionRevertResource" );
    // Revert asks for confirmation first.
    StudioUser.press( StudioUser.dialog(), "Yes" );
    // Empty status means the change and the lock are both gone.
    waitFor( () -> svn( wc, "svn", "status", source.getPath() ).isEmpty() );
    assertEquals( original, FileUtils.readFileToString( source, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void syncGetsTheRepositorysLatestRevisionOfTheSelectedFile() throws Exception {
    // committed from another working copy
    File other = new File( tmp.getRoot(), "other" );
    svn( tmp.getRoot(), "svn", "checkout", "-q", "file://" + new File( tmp.getRoot(), "repo" ).getPath() + "/app", other.getPath() );
    File theirs = new File( other, "config/rules/Sample/SampleRuleSet.grs" );
    // Committed from a second working copy, so the studio's copy is one revision behind.
    FileUtils.writeStringToFile( theirs, FileUtils.readFileToString( theirs, StandardCharsets.UTF_8 ) + "<!-- synced -->\n", StandardCharsets.UTF_8 );
    svn( other, "svn", "commit", "-q", "-m", "A change elsewhere", theirs.getPath() );

    select( "SampleRuleSet" );
    run( "_actionSyncResource" );
    File mine = new File( wc, "config/rules/Sample/SampleRuleSet.grs" );
    // Sync has worked once the studio's copy ends with the marker appended elsewhere.
    waitFor( () -> FileUtils.readFileToString( mine, StandardCharsets.UTF_8 ).endsWith( "<!-- synced -->\n" ) );
  }

  /** Opens the resource's view and selects it in the resource tree (Window > Select in Resources). */
  private static IView select( String name ) throws Exception {
    // Looks up the tree node by display name, opens its view on the event thread, then selects it
    // in the tree, and asserts the selection shows that same name.
    IResourceTree tree = SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), name );
    AtomicReference<IView> view = new AtomicReference<IView>();
    EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().editResource( tree ) ) );
    run( "_actionFindSelectedInResources" );
    assertEquals( name, IShell.GET.instance().getSelectedResourceTree().getDisplayName() );
    return view.get();
  }

  /**
   * Unlike Supplier, holds may throw, so conditions can call svn and read files directly.
   */
  private interface Condition {
    boolean holds() throws Exception;
  }

  private static void waitFor( Condition condition ) throws Exception {
    // Up to 100 tries 100 ms apart, 10 seconds; the condition is then checked once more, so one
    // that becomes true after the last try still passes.
    for( int i = 0; i < 100 && !condition.holds(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( condition.holds() );
  }

  private static String svn( File dir, String... command ) throws Exception {
    List<String> args = new ArrayList<String>( Arrays.asList( command ) );
    // Errors go into the same stream, and the output is read to its end before waitFor, so the
    // child never blocks on a full pipe and its messages appear in a failed assertion.
    Process process = new ProcessBuilder( args ).directory( dir ).redirectErrorStream( true ).start();
    String out = IOUtils.toString( process.getInputStream(), StandardCharsets.UTF_8 );
    assertEquals( out, 0, process.waitFor() );
    return out;
  }
}
