package com.elnovio.studio.scm;

import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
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

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JTextArea;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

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
    File repo = tmp.newFolder( "repo" );
    svn( tmp.getRoot(), "svnadmin", "create", repo.getPath() );
    svn( tmp.getRoot(), "svn", "import", "-q", "-m", "Sample configuration", new File( "stubs/app" ).getAbsolutePath(), "file://" + repo.getPath() + "/app" );
    wc = new File( tmp.getRoot(), "wc" );
    svn( tmp.getRoot(), "svn", "checkout", "-q", "file://" + repo.getPath() + "/app", wc.getPath() );
    File studio = tmp.newFolder( "studio" );
    compared = new File( tmp.getRoot(), "compared.txt" );
    File diffTool = new File( tmp.getRoot(), "difftool.sh" );
    FileUtils.writeStringToFile( diffTool, "#!/bin/sh\n(echo \"$1\"; cat \"$2\") > " + compared.getPath() + ".part && mv " + compared.getPath() + ".part " + compared.getPath() + "\n", StandardCharsets.UTF_8 );
    assertTrue( diffTool.setExecutable( true ) );
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\" last-tree-node=\"Version Control\">\n" +
                                 "  <external-editors diffTool=\"" + diffTool.getPath() + "\"/>\n" +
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

  @Test(timeout = 120000)
  public void editDiffAndRevertRunOnTheSelectedFileAndTheConsoleShowsThem() throws Exception {
    File source = new File( wc, "config/gsrc/transform/SampleTransform.gs" );
    String original = FileUtils.readFileToString( source, StandardCharsets.UTF_8 );
    GosuEditor editor = ((GosuClassView)select( "SampleTransform" )).getEditor();

    // File > Source Control > Open for Edit, then a change in the editor
    run( "_actionEditResource" );
    waitFor( () -> svn( wc, "svn", "status", source.getPath() ).startsWith( "     K" ) );
    EventQueue.invokeAndWait( () -> editor.getEditor().setText( "// exported\n" + original ) );

    // Diff: the file, saved, beside the repository's latest revision of it
    run( "_actionDiffResource" );
    waitFor( compared::exists );
    assertEquals( "// exported\n" + original, FileUtils.readFileToString( source, StandardCharsets.UTF_8 ) );
    assertEquals( source.getPath() + "\n" + original, FileUtils.readFileToString( compared, StandardCharsets.UTF_8 ) );

    run( "_actionRevertResource" );
    StudioUser.press( StudioUser.dialog(), "Yes" );
    waitFor( () -> svn( wc, "svn", "status", source.getPath() ).isEmpty() );
    assertEquals( original, FileUtils.readFileToString( source, StandardCharsets.UTF_8 ) );

    // Tools > Source Control Console
    run( "_actionScmConsole" );
    String console = console();
    for( String command : new String[]{"lock ", "cat -r HEAD ", "revert ", "unlock "} ) {
      assertTrue( console, console.contains( "svn " + command + source.getPath() ) );
    }
  }

  @Test(timeout = 120000)
  public void syncGetsTheRepositorysLatestRevisionOfTheSelectedFile() throws Exception {
    // committed from another working copy
    File other = new File( tmp.getRoot(), "other" );
    svn( tmp.getRoot(), "svn", "checkout", "-q", "file://" + new File( tmp.getRoot(), "repo" ).getPath() + "/app", other.getPath() );
    File theirs = new File( other, "config/rules/Sample/SampleRuleSet.grs" );
    FileUtils.writeStringToFile( theirs, FileUtils.readFileToString( theirs, StandardCharsets.UTF_8 ) + "<!-- synced -->\n", StandardCharsets.UTF_8 );
    svn( other, "svn", "commit", "-q", "-m", "A change elsewhere", theirs.getPath() );

    select( "SampleRuleSet" );
    run( "_actionSyncResource" );
    File mine = new File( wc, "config/rules/Sample/SampleRuleSet.grs" );
    waitFor( () -> FileUtils.readFileToString( mine, StandardCharsets.UTF_8 ).endsWith( "<!-- synced -->\n" ) );
  }

  @Test(timeout = 120000)
  public void perforceChosenInTheSettingsSaysItsClientIsNotAvailable() throws Exception {
    run( "_actionSettings" );
    JDialog settings = StudioUser.dialog();
    EventQueue.invokeAndWait( () -> {
      for( JComboBox<?> adapters : find( settings, JComboBox.class ) ) {
        for( int i = 0; i < adapters.getItemCount(); i++ ) {
          if( "Perforce".equals( String.valueOf( adapters.getItemAt( i ) ) ) ) {
            adapters.setSelectedIndex( i );
          }
        }
      }
    } );
    StudioUser.press( settings, StudioDisplayKeys.instance().resolve( "SettingsDialog.OK" ) );
    JDialog error = StudioUser.dialog( settings );
    String message = StudioUser.message( error );
    assertTrue( message, message.startsWith( StudioDisplayKeys.instance().resolve( "SCMPropertiesBasePanel.Please_verify_your_SCM_sett" ) ) &&
                         message.contains( "the Perforce client (p4) is not available" ) );
    StudioUser.press( error, "OK" );
    // the settings are left as they were
    StudioUser.press( settings, StudioDisplayKeys.instance().resolve( "AbstractOkCancelDialog.Cancel" ) );
    waitFor( () -> !settings.isShowing() );
    assertEquals( "Subversion", PLDependencies.getScmConfig().getSCMAdapterNoProxy().getName() );
  }

  /** Opens the resource's view and selects it in the resource tree (Window > Select in Resources). */
  private static IView select( String name ) throws Exception {
    IResourceTree tree = find( IShell.GET.instance().getRootResourceTree(), name );
    AtomicReference<IView> view = new AtomicReference<IView>();
    EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().editResource( tree ) ) );
    run( "_actionFindSelectedInResources" );
    assertEquals( name, IShell.GET.instance().getSelectedResourceTree().getDisplayName() );
    return view.get();
  }

  /** Runs the menu item as the menu does, once it is enabled. */
  private static void run( String id ) throws Exception {
    for( int i = 0; i < 100 && !IShell.GET.instance().getAction( id ).isEnabled(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( id + " is enabled", IShell.GET.instance().getAction( id ).isEnabled() );
    IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), 0, id ) );
    for( int i = 0; i < 3; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
  }

  private static String console() throws Exception {
    String[] text = new String[1];
    waitFor( () -> ScmConsolePane.getInstance().isShowing() );
    EventQueue.invokeAndWait( () -> text[0] = find( ScmConsolePane.getInstance(), JTextArea.class ).get( 0 ).getText() );
    return text[0];
  }

  private interface Condition {
    boolean holds() throws Exception;
  }

  private static void waitFor( Condition condition ) throws Exception {
    for( int i = 0; i < 100 && !condition.holds(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( condition.holds() );
  }

  private static <T> List<T> find( Container c, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        found.addAll( find( (Container)child, type ) );
      }
    }
    return found;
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
