/*
 * Drives File > New for page files, entity names and workflow processes through StudioUser.
 * StudioUser queues a creator on the event thread, then works its dialogs from the test thread.
 * One studio, started once for the class on a copy of the sample, serves all three tests, so files
 * written by one test stay for the others. Each test checks the refusal message where there is
 * one, the kind of view that opens next, and the file written under the app folder.
 */
package com.elnovio.studio.shell.create;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.ProjectController;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.displaynames.DisplayNameCreator;
import com.elnovio.studio.shell.displaynames.DisplayNameView;
import com.elnovio.studio.shell.displaynames.RootDisplayNamesResourceTree;
import com.elnovio.studio.shell.pcf.PCFEditorView;
import com.elnovio.studio.shell.pcf.PCFFileCreator;
import com.elnovio.studio.shell.pcf.RootPCFTree;
import com.elnovio.studio.shell.workflow.controller.WorkflowProcessCreator;
import com.elnovio.studio.shell.workflow.view.iviews.WorkflowMainView;
import com.elnovio.studio.shell.workflow.view.resourcetrees.RootWorkflowResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/**
 * File > New on the Swing studio's resource trees: each kind writes its file and opens it in its
 * editor, or says why it refuses.
 */
public class NewResourceTest {
  /**
   * A class rule keeps one temporary folder for all tests, since the studio started once runs over
   * it throughout.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set once in startStudio and used by every test to build file paths.
   */
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // Incident has no entity name yet, in either studio's file
    new File( app, "config/displaynames/Incident.en" ).delete();
    // Both files are removed before the studio starts, so Incident has no entity name and the
    // entity-name test can create one.
    new File( app, "config/displaynames/Incident.xml" ).delete();
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  /**
   * Returns the first top-level tree of the sample module that is an instance of kind, or fails
   * the test if there is none; it is used where a creator runs on a tree root rather than a named
   * node.
   */
  private static IResourceTree root( Class<?> kind ) {
    for( IResourceTree root : ProjectController.instance().getModuleResourceTree( SampleConfiguration.MODULE ).getChildren() ) {
      if( kind.isInstance( root ) ) {
        return root;
      }
    }
    throw new AssertionError( "No tree " + kind.getSimpleName() );
  }

  @Test(timeout = 120000)
  public void pageFileOfAnExistingNameIsRefusedAndANewOneOpens() throws Exception {
    File existing = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    String page = FileUtils.readFileToString( existing, StandardCharsets.UTF_8 );
    // createNew only queues the creator and returns, so dialog() polls for the dialog the creator
    // shows.
    StudioUser.createNew( PCFFileCreator.class, SampleConfiguration.node( RootPCFTree.class, "claim" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimSummary" );
    StudioUser.press( dialog, "OK" );
    // Passing the creator's dialog excludes it, so the match is the message box shown over it.
    JDialog box = StudioUser.dialog( dialog );
    assertEquals( StudioDisplayKeys.instance().resolve( "NewPCFDialog.A_PCF_file_with_the_name__", "ClaimSummary" ), StudioUser.message( box ) );
    StudioUser.press( box, "OK" );

    // After the message is dismissed the creator's dialog is still open, so a free name can be
    // typed into the same dialog.
    StudioUser.type( dialog, "ClaimNotes" );
    StudioUser.press( dialog, "OK" );
    IView view = StudioUser.view( PCFEditorView.class );
    assertTrue( String.valueOf( view ), view instanceof PCFEditorView );
    assertEquals( "pcf.ClaimNotes", view.getContentId() );
    assertTrue( new File( app, "config/web/pcf/claim/ClaimNotes.pcf" ).isFile() );
    // The refused attempt must leave the existing page exactly as it was.
    assertEquals( page, FileUtils.readFileToString( existing, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void entityNameIsRefusedForAnUnknownEntityAndANewOneOpensInItsEditor() throws Exception {
    StudioUser.createNew( DisplayNameCreator.class, root( RootDisplayNamesResourceTree.class ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Nope" );
    StudioUser.press( dialog, "OK" );
    JDialog box = StudioUser.dialog( dialog );
    assertEquals( "No entity named Nope exists.", StudioUser.message( box ) );
    StudioUser.press( box, "OK" );
    assertFalse( new File( app, "config/displaynames/Nope.xml" ).exists() );

    StudioUser.createNew( DisplayNameCreator.class, root( RootDisplayNamesResourceTree.class ) );
    // Both earlier dialogs are excluded, so only a dialog shown by this second createNew call
    // matches.
    dialog = StudioUser.dialog( dialog, box );
    StudioUser.type( dialog, "Incident" );
    StudioUser.press( dialog, "OK" );
    // StudioUser.view polls the active view up to 300 times at 100 ms until it is of this kind; if
    // it times out, the assertion below shows what was active.
    IView view = StudioUser.view( DisplayNameView.class );
    assertTrue( String.valueOf( view ), view instanceof DisplayNameView );
    assertEquals( "Incident (entity name)", view.getContentId() );
    assertTrue( new File( app, "config/displaynames/Incident.xml" ).isFile() );
  }

  @Test(timeout = 120000)
  public void workflowProcessOfTheNextVersionOpensInItsEditor() throws Exception {
    // On an existing workflow node the creator writes the next version, SampleWorkflow2.xml, and
    // opens it with no dialog.
    StudioUser.createNew( WorkflowProcessCreator.class, SampleConfiguration.node( RootWorkflowResourceTree.class, "SampleWorkflow" ) );
    IView view = StudioUser.view( WorkflowMainView.class );
    assertTrue( String.valueOf( view ), view instanceof WorkflowMainView );
    String written = FileUtils.readFileToString( new File( app, "config/workflow/SampleWorkflow2.xml" ), StandardCharsets.UTF_8 );
    assertTrue( written, written.contains( "version=\"2\"" ) );
  }
}
