/*
 * Drives the running IDE on a fresh copy of the sample app: each test picks a file or folder in
 * the project view of an editor window, then runs a Tools > Studio, Edit or Refactor menu item
 * there and checks what lands on disk, the Verification Errors list or the count of Compile
 * notifications. The selection must come before the action, because the action reads its target
 * from that selection. Menu clicks are only queued, so each test answers the dialog that follows.
 * The compile-after-codegen setting is application-wide and is set by two tests. Every test is
 * skipped where there is no display.
 */
package com.elnovio.studio.launch;

import com.elnovio.studio.rules.IJRuleEditor;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.ActionPlaces;
import com.intellij.openapi.actionSystem.impl.ActionMenu;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.wm.impl.IdeFrameImpl;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JFrame;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** The editor window's project view: the folder chosen in it is where the plug-in's actions work. */
public class ProjectViewTest {

  /**
   * A new folder for each test; SampleProject.copy puts the app copy and the host's config and
   * system folders in it, so no test sees another's files or settings.
   */
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void newEntityAndRuleSetCategoryAreMadeInTheFolderChosenAndVerifyAllChecksPagesThatAreNotOpen() throws Exception {
    // An assumption, so a headless run reports the test as skipped rather than failed.
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    // a widget that the page file's schema does not allow, in a page that stays closed
    File page = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    // String.replace inserts the widget before every "<Label" in the page, not just the first. The
    // page is never opened, so only verifying the folders can report it.
    FileUtils.write( page, FileUtils.readFileToString( page, StandardCharsets.UTF_8 ).replace( "<Label", "<BogusWidget id=\"Bogus\"/>\n      <Label" ), StandardCharsets.UTF_8 );
    File entity = new File( app, "config/metadata/entity/Sample.eti" );
    // The entity file is opened at start, and its window's Tools menu runs the Studio actions
    // below.
    SampleProject.start( app, entity );
    JFrame frame = SampleProject.frame( SampleProject.open( entity, FileEditor.class ) );

    SampleProject.select( frame, new File( app, "config/extensions/entity" ) );
    SampleProject.studio( entity, "New Entity" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "Widget" );
    StudioUser.type( dialog, 2, "widget" );
    StudioUser.press( dialog, "OK" );
    // created waits until the file has text and no code generation is running, so the check reads
    // the finished file.
    assertTrue( SampleProject.created( new File( app, "config/extensions/entity/Widget.eti" ) ).contains( "entity=\"Widget\"" ) );

    SampleProject.select( frame, new File( app, "config/rules" ) );
    SampleProject.studio( entity, "New Rule Set Category" );
    dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Preupdate" );
    StudioUser.press( dialog, "OK" );
    // Creation runs after OK on other threads; this polls for at most 100 × 100 ms = 10 s, because
    // created reads a file and cannot wait for a folder.
    for( int i = 0; i < 100 && !new File( app, "config/rules/Preupdate" ).isDirectory(); i++ ) Thread.sleep( 100 );
    assertTrue( new File( app, "config/rules/Preupdate" ).isDirectory() );

    SampleProject.select( frame, new File( app, "config" ) );
    SampleProject.studio( entity, "Verify All" );
    StudioUser.press( StudioUser.dialog(), "Verify" );
    String report = SampleProject.verificationErrors();
    // The report is the failure message, so a miss shows what was listed.
    assertTrue( report, report.contains( "ClaimSummaryDV.pcf (14:" ) && report.contains( "BogusWidget is not allowed in InputColumn" ) );
  }

  @Test
  public void codegenAndCompileOfAPageFolderCompilesTheFolderThenTheSourcesOfItsPages() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    SampleProject.start( app, page );
    JFrame frame = SampleProject.frame( SampleProject.open( page, FileEditor.class ) );
    // no pages' sources yet: the first compile's page builder writes them
    StudioSettings.getInstance().setCompileAfterPCFCodegen( true );

    // Tools > Studio > Studio Codegen + Compile with the folder chosen in the project view
    SampleProject.select( frame, new File( app, "config/web/pcf/claim" ) );
    // Runs the action with the frame's action context, as the main menu would, so its data
    // includes the folder selected in the project view; invokeAndWait keeps it on the event
    // thread.
    EventQueue.invokeAndWait( () -> ActionMenu.perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ),
                                                        ActionPlaces.MAIN_MENU, ((IdeFrameImpl)frame).getActionContext() ) );
    // Polls every 100 ms for at most 600 rounds (60 s) until two notifications titled "Compile"
    // exist; the count covers every such notification of the project, not just new ones.
    int compiles = 0;
    for( int i = 0; i < 600 && compiles < 2; i++ ) {
      Thread.sleep( 100 );
      compiles = (int)Arrays.stream( NotificationsManager.getNotificationsManager().getNotificationsOfType( Notification.class, SampleProject.project() ) )
        .filter( n -> "Compile".equals( n.getTitle() ) ).count();
    }
    // Exactly two: one for the folder, then one for the page sources that its codegen wrote, since
    // compile-after-codegen is on.
    assertEquals( "the folder's compilation, then its pages' sources'", 2, compiles );
    assertTrue( new File( app, "generated/pcfc/expressions/ClaimSummaryExpressions.gs" ).isFile() );
  }

  /** Opens the page's window with the project view, where the plug-in's tree structure providers name the nodes. */
  private static JFrame startOnPage( File app ) throws Exception {
    // Opening this page gives a window whose project view and menus the tests then use.
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    SampleProject.start( app, page );
    return SampleProject.frame( SampleProject.open( page, FileEditor.class ) );
  }

  /** Answers the dialog that a copy or a move opens with the text (the copy's new name, the folder to move to) and OK. */
  private static void answer( String text ) throws Exception {
    // The text goes into the dialog's first field before OK is pressed.
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, text );
    StudioUser.press( dialog, "OK" );
  }

  @Test
  public void theProjectViewShowsTheNodesOfThePlugInsProvidersAndADoubleClickOpensAPageARuleSetAndATypelist() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    JFrame frame = startOnPage( app );
    // select returns the texts of the nodes below the root down to the target, so these lists
    // check the names the plug-in's providers give.
    assertEquals( Arrays.asList( "app", "Configuration", "Integration" ), SampleProject.select( frame, new File( app, "config/integration" ) ) );
    File rules = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    assertEquals( Arrays.asList( "app", "Configuration", "Rule Sets", "Sample", "SampleRuleSet" ), SampleProject.select( frame, rules ) );
    File page = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    File typelist = new File( app, "config/metadata/typelist/SampleType.tti" );
    assertEquals( Arrays.asList( "app", "Configuration", "Page Configuration (PCF)", "pcf", "claim", "ClaimSummaryDV" ), SampleProject.select( frame, page ) );
    // isOpen refreshes the virtual file first, so each double-click must have opened its file in
    // an editor.
    for( File file : Arrays.asList( page, rules, typelist ) ) {
      SampleProject.select( frame, file );
      SampleProject.doubleClick( frame );
      assertTrue( file.getName(), SampleProject.isOpen( file ) );
    }
  }

  @Test
  public void aPageARuleSetAndAWorkflowCopiedInTheProjectViewGetTheirNamesFromThePlugInAndVerifyClean() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    JFrame frame = startOnPage( app );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    SampleProject.select( frame, new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" ) );
    // The menus of the page's window act on the project view selection, so this copies
    // ClaimSummaryDV, not the page itself.
    SampleProject.choose( page, "Edit", "Copy" );
    SampleProject.select( frame, new File( app, "config/web/pcf" ) );
    SampleProject.choose( page, "Edit", "Paste" );
    // Paste asks for the new name; the check expects the copy's id to follow that name.
    answer( "OtherDV.pcf" );
    assertTrue( SampleProject.created( new File( app, "config/web/pcf/OtherDV.pcf" ) ).contains( "<DetailViewPanel id=\"OtherDV\">" ) );

    SampleProject.select( frame, new File( app, "config/rules/Sample/SampleRuleSet.grs" ) );
    SampleProject.choose( page, "Refactor", "Copy..." );
    answer( "OtherRuleSet.grs" );
    String ruleSet = SampleProject.created( new File( app, "config/rules/Sample/OtherRuleSet.grs" ) );
    assertTrue( ruleSet, ruleSet.startsWith( "package rules.Sample\n" ) && ruleSet.contains( "class OtherRuleSet extends" ) );
    SampleProject.select( frame, new File( app, "config/workflow/SampleWorkflow1.xml" ) );
    SampleProject.choose( page, "Refactor", "Copy..." );
    // The expected subtype and version="2" come from the name given here.
    answer( "SampleWorkflow.2.xml" );
    String workflow = SampleProject.created( new File( app, "config/workflow/SampleWorkflow.2.xml" ) );
    assertTrue( workflow, workflow.contains( "subtype=\"SampleWorkflow\"" ) && workflow.contains( "version=\"2\"" ) );

    // Verify All over the whole config folder must find nothing wrong in the copies.
    String report = verifyAll( frame, app, page );
    assertTrue( report, report.contains( "No errors" ) );
  }

  @Test
  public void aRuleSetAndAClassOfABarePackageLineCopiedIntoAnotherCategoryAndAClassIntoTheGosuTestFolderHaveTheirPackagesAndTheRuleSetOpensInTheRuleEditor() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    File folder = new File( app, "config/rules/Assignment" );
    // mkdir returns false if the folder already exists, so this also checks that the sample has no
    // Assignment category.
    assertTrue( folder.mkdir() );
    File empty = new File( app, "config/rules/Sample/Empty.gs" );
    // A file whose package line names no package; its copy is expected to gain the target
    // category's package.
    FileUtils.write( empty, "package\n", StandardCharsets.UTF_8 );
    JFrame frame = startOnPage( app );
    String text = copied( frame, new File( app, "config/rules/Sample/SampleRuleSet.grs" ), new File( folder, "AssignmentRuleSet.grs" ) );
    assertTrue( text, text.startsWith( "package rules.Assignment\n" ) && text.contains( "class AssignmentRuleSet extends" ) && text.contains( ", AssignmentRuleSet )" ) );
    // open fails the test unless the copied rule set opens in an IJRuleEditor.
    SampleProject.open( new File( folder, "AssignmentRuleSet.grs" ), IJRuleEditor.class );
    assertEquals( "package rules.Assignment\n", copied( frame, empty, new File( folder, "Empty.gs" ) ) );
    // the Gosu test folder is a source root of its own
    text = copied( frame, new File( app, "config/gsrc/transform/SampleTransform.gs" ), new File( app, "config/gtest/sample/TransformTest.gs" ) );
    assertTrue( text, text.startsWith( "package sample\n" ) && text.contains( "class TransformTest" ) );
  }

  /** Refactor &gt; Copy... in the page's window of the file chosen in its project view into the copy's folder under the copy's name, and the copy's text. */
  private static String copied( JFrame frame, File file, File copy ) throws Exception {
    SampleProject.select( frame, file );
    // The window is the one startOnPage opened; the project's base path is the app copy.
    SampleProject.choose( new File( SampleProject.project().getBasePath(), "config/web/pcf/claim/ClaimSummary.pcf" ), "Refactor", "Copy..." );
    // The target folder goes into field 1 before answer puts the name into field 0 and presses OK.
    StudioUser.type( StudioUser.dialog(), 1, copy.getParent() );
    answer( copy.getName() );
    return SampleProject.created( copy );
  }

  @Test
  public void aPageMovedThroughRefactorMoveIsInTheFolderGivenWhereTheUsesOfItsIdFindIt() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    JFrame frame = startOnPage( app );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    File used = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    SampleProject.select( frame, used );
    SampleProject.choose( page, "Refactor", "Move..." );
    // For a move, the first field takes the folder to move to, not a name.
    answer( new File( app, "config/web/pcf" ).getPath() );
    assertTrue( SampleProject.created( new File( app, "config/web/pcf/ClaimSummaryDV.pcf" ) ).contains( "id=\"ClaimSummaryDV\"" ) );
    // The source must be gone, so this was a move and not a copy.
    assertFalse( used.exists() );

    String report = verifyAll( frame, app, page );
    assertTrue( report, report.contains( "No errors" ) );
  }

  @Test
  public void aPageDeletedInTheProjectViewGoesFromDiskAndItsSourcesGoAtTheNextStudioCompile() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    JFrame frame = startOnPage( app );
    // With compile-after-codegen off, each Studio Compile is expected to add one Compile
    // notification, so the counts passed below are 1 and then 2.
    StudioSettings.getInstance().setCompileAfterPCFCodegen( false );
    File page = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    File deleted = new File( app, "config/web/pcf/claim/ClaimContactsLV.pcf" );
    File source = new File( app, "generated/pcf/ClaimContactsLV.gs" );
    // Compiling the folder writes the page sources, among them the one for the page that is
    // deleted next.
    compile( frame, new File( app, "config/web/pcf/claim" ), page, 1 );
    assertTrue( source.isFile() );
    SampleProject.select( frame, deleted );
    SampleProject.choose( page, "Edit", "Delete" );
    StudioUser.press( StudioUser.dialog(), "OK" );
    // Deletion finishes after the confirmation closes; this polls for at most 10 s.
    for( int i = 0; i < 100 && deleted.exists(); i++ ) Thread.sleep( 100 );
    assertFalse( deleted.exists() );
    // The count is cumulative, so 2 waits for this second compile, which must remove the deleted
    // page's source.
    compile( frame, new File( app, "config/web/pcf/claim" ), page, 2 );
    assertFalse( source.exists() );
  }

  /** Tools &gt; Studio &gt; Studio Compile of the folder chosen in the project view, until the project has had the number of compilations given. */
  private static void compile( JFrame frame, File folder, File window, int compilations ) throws Exception {
    // The selected folder is what Studio Compile works on.
    SampleProject.select( frame, folder );
    SampleProject.studio( window, "Studio Compile" );
    // Polls every 100 ms for at most 60 s and does not fail on timeout; the caller's checks on the
    // generated files then fail instead.
    for( int i = 0; i < 600 && Arrays.stream( NotificationsManager.getNotificationsManager().getNotificationsOfType( Notification.class, SampleProject.project() ) )
      .filter( n -> "Compile".equals( n.getTitle() ) ).count() < compilations; i++ ) {
      Thread.sleep( 100 );
    }
  }

  /** Tools &gt; Studio &gt; Verify All of the configuration folder, chosen in the project view, and the report. */
  private static String verifyAll( JFrame frame, File app, File window ) throws Exception {
    // Selecting config makes Verify All cover every configuration file, open or not.
    SampleProject.select( frame, new File( app, "config" ) );
    SampleProject.studio( window, "Verify All" );
    StudioUser.press( StudioUser.dialog(), "Verify" );
    // verificationErrors polls until the list mentions " files" or "No errors", and returns the
    // last text it read even if it never does.
    return SampleProject.verificationErrors();
  }
}
