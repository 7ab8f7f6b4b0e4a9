/*
 * Launches the sample project once for the whole class over a temporary copy and drives the rule
 * set editor through its tree, popup menu, Tools > Studio dialogs and Edit and File menus. Each
 * test then reads back what was written, either the rule files in the folder named after the rule
 * set plus _dir, or the .grs file itself, sometimes parsing it again with RuleEditorUtil.read. The
 * project, its files and the static fields are shared by every test, so each one works on its own
 * rule or rule set: the SampleRuleSet tests add and rename a single rule, the editing tests add
 * rules to IncidentRuleSet, and the creation tests make new rule sets. Every test except the last
 * is skipped without a display.
 */
package com.elnovio.studio.rules;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.rules.actions.NewRuleSetAction;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTree;
import javax.swing.MenuSelectionManager;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.awt.event.MouseListener;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

public class RuleSetEditorTest {

  /**
   * Static, so a single folder holds the launched copy for every test and is removed after the
   * class.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Set once in launchOverCopyOfSampleApp and read by every test; file is SampleRuleSet.grs and
   * ruleSet its virtual file.
   */
  private static Project project;
  private static File file;
  private static VirtualFile ruleSet;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    File app = SampleProject.launch( tmp );
    project = SampleProject.project();
    file = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    ruleSet = LocalFileSystem.getInstance().findFileByIoFile( file );
  }

  /** Selects the first rule in the rule set's editor and renames it with Tools &gt; Studio &gt; Rename Rule. */
  private static void rename( String name ) throws Exception {
    // Row 0 of the tree is the rule set itself, so row 1 is its first rule; renaming applies to
    // whichever rule is selected.
    RuleSetView view = (RuleSetView)SampleProject.open( file, IJRuleEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> view.getTree().setSelectionRow( 1 ) );
    SampleProject.studio( file, "Rename Rule" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, name );
    StudioUser.press( dialog, "OK" );
    // Waits up to 100 × 100 ms for the dialog to close. The empty invokeAndWait that follows
    // returns only after everything already queued on the event thread has run.
    for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    SwingUtilities.invokeAndWait( () -> { } );
  }

  @Test
  public void newRuleFromThePopupMenuOfTheTreeIsWrittenAndRenamed() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    RuleSetView view = (RuleSetView)SampleProject.open( file, IJRuleEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> {
      assertEquals( "entity.Sample", view.getRoot().getRuleType() );
      // a right click on the rule set's row selects it, and the tree's listener opens its popup menu
      JTree tree = view.getTree();
      // handleRightClick is called directly, not through a mouse event, so the row is selected by
      // hand first; the point is 5 pixels inside the row's bounds.
      tree.setSelectionRow( 0 );
      Rectangle row = tree.getRowBounds( 0 );
      for( MouseListener l : tree.getMouseListeners() ) {
        // Only the tree's RuleTreeMouseListener gets the call; any other mouse listeners are
        // skipped.
        if( l instanceof RuleTreeMouseListener ) ((RuleTreeMouseListener)l).handleRightClick( view.getRoot(), row.x + 5, row.y + 5 );
      }
    } );
    // its popup menu shows once the queued events have run: New Rule, whose dialog is modal
    JMenuItem[] newRule = new JMenuItem[1];
    // The popup is the first element of the menu selection path once it shows.
    SwingUtilities.invokeAndWait( () -> newRule[0] = SampleProject.find( (JPopupMenu)MenuSelectionManager.defaultManager().getSelectedPath()[0], JMenuItem.class, "New Rule" ) );
    // invokeLater rather than invokeAndWait: the New Rule dialog is modal, so waiting for the
    // click would block this thread until the dialog closed, and it could never type into it. The
    // popup is closed before the click.
    SwingUtilities.invokeLater( () -> {
      MenuSelectionManager.defaultManager().clearSelectedPath();
      newRule[0].doClick( 0 );
    } );
    JDialog dialog = StudioUser.dialog();
    // The display name has a space; the file name and the order.txt entry drop it, giving
    // CheckName, while the annotation keeps Check Name.
    StudioUser.type( dialog, "Check Name" );
    StudioUser.press( dialog, "OK" );

    File dir = new File( ruleSet.getParent().getPath(), "SampleRuleSet_dir" );
    assertEquals( "CheckName\n", SampleProject.created( new File( dir, "order.txt" ) ) );
    String rule = FileUtils.readFileToString( new File( dir, "CheckName.gr" ), StandardCharsets.UTF_8 );
    assertTrue( rule, rule.contains( "@gw.rules.RuleName(\"Check Name\")" ) );

    rename( "Check Sample Name" );
    assertFalse( new File( dir, "CheckName.gr" ).exists() );
    // Renaming rewrites both forms: Check Name becomes Check Sample Name in the annotation and
    // CheckName becomes CheckSampleName; everything else in the text stays as first written.
    assertEquals( rule.replace( "Check Name", "Check Sample Name" ).replace( "CheckName", "CheckSampleName" ),
                  FileUtils.readFileToString( new File( dir, "CheckSampleName.gr" ), StandardCharsets.UTF_8 ) );
    RuleSetNode reread = RuleEditorUtil.read( ruleSet, project );
    // Exactly one child, since no other test adds rules to SampleRuleSet.
    assertEquals( 1, reread.getChildCount() );
    assertEquals( "Check Sample Name", reread.getChildAt( 0 ).getRuleName() );

    // reopened, the editor reads the rule from its file; renamed back, the file is as first written
    SwingUtilities.invokeAndWait( () -> FileEditorManager.getInstance( project ).closeFile( ruleSet ) );
    rename( "Check Name" );
    // Renamed back, the file matches the first text byte for byte, so a rename round trip loses
    // nothing.
    assertEquals( rule, FileUtils.readFileToString( new File( dir, "CheckName.gr" ), StandardCharsets.UTF_8 ) );
  }

  @Test
  public void newRuleSetFromTheMenuIsWrittenForItsEntity() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    // Tools > Studio > New Rule Set in the window of the rule set, whose dialog is modal
    SampleProject.studio( file, "New Rule Set" );
    JDialog dialog = StudioUser.dialog();
    // Field 0 takes the rule set name and field 1 its description.
    StudioUser.type( dialog, 0, "CheckRuleSet" );
    StudioUser.type( dialog, 1, "Checks of samples" );
    // The first combo box in the dialog, found with no text to match, chooses the entity.
    SwingUtilities.invokeAndWait( () -> SampleProject.find( dialog, JComboBox.class, null ).setSelectedItem( "Sample" ) );
    StudioUser.press( dialog, "OK" );

    String text = SampleProject.created( new File( ruleSet.getParent().getPath(), "CheckRuleSet.grs" ) );
    // The package follows the folder the rule set is made in, and the rule type read back is the
    // entity chosen in the dialog.
    assertTrue( text, text.startsWith( "package rules.Sample\n" ) );
    assertTrue( text, text.contains( "@gw.rules.RuleSetDescription(\"Checks of samples\")\nclass CheckRuleSet extends gw.rules.RuleSetBase {" ) );
    assertEquals( "entity.Sample", RuleEditorUtil.read( ruleSet.getParent().findChild( "CheckRuleSet.grs" ), project ).getRuleType() );
  }

  @Test
  public void ruleEditorKeepsTheClassTextAroundTheConditionAndActionFromTyping() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File incident = new File( file.getParentFile(), "IncidentRuleSet.grs" );
    RuleSetView view = (RuleSetView)SampleProject.open( incident, IJRuleEditor.class ).getView();
    // a new rule, as New Rule of the rule set's popup menu makes it, then selected in the tree
    SwingUtilities.invokeAndWait( () -> {
      view.getTree().setSelectionRow( 0 );
      // Does what New Rule from the rule set's popup menu does, with the rule set's row selected
      // as that menu requires.
      view.createNewRule( "Guarded" );
    } );
    SampleProject.idle();
    // typed in the rule's editor before the package statement, then after the condition
    SwingUtilities.invokeAndWait( () -> {
      JTextComponent text = (JTextComponent)view.getRuleEditor().getGosuEditor().getContentComponent();
      text.setCaretPosition( 0 );
      // XX is typed at offset 0, before the package statement; the check below expects it not to
      // reach the saved file.
      text.replaceSelection( "XX" );
      // The caret goes just past the first return true; if it were missing, indexOf would give -1
      // and the caret would land at offset 10.
      text.setCaretPosition( text.getText().indexOf( "return true" ) + "return true".length() );
      text.replaceSelection( " and false" );
    } );
    SampleProject.choose( incident, "File", "Save All" );
    // Lets the save queued on the event thread finish before the file is read.
    SwingUtilities.invokeAndWait( () -> { } );
    String rule = FileUtils.readFileToString( new File( incident.getParentFile(), "IncidentRuleSet_dir/Guarded.gr" ), StandardCharsets.UTF_8 );
    assertTrue( rule, rule.startsWith( "package rules.Sample.IncidentRuleSet_dir\n" ) );
    assertTrue( rule, rule.contains( "\nreturn true and false\n" ) );
  }

  @Test
  public void editedConditionOfARuleIsUndoneAndRedoneFromTheEditMenu() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File incident = new File( file.getParentFile(), "IncidentRuleSet.grs" );
    RuleSetView view = (RuleSetView)SampleProject.open( incident, IJRuleEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> {
      view.getTree().setSelectionRow( 0 );
      view.createNewRule( "Undone" );
    } );
    SampleProject.idle();
    File rule = new File( incident.getParentFile(), "IncidentRuleSet_dir/Undone.gr" );
    String before = FileUtils.readFileToString( rule, StandardCharsets.UTF_8 );
    // the condition edited in the rule's editor, which has the focus
    JTextComponent text = (JTextComponent)view.getRuleEditor().getGosuEditor().getContentComponent();
    SampleConfiguration.focus( text );
    SwingUtilities.invokeAndWait( () -> {
      text.setCaretPosition( text.getText().indexOf( "return true" ) + "return true".length() );
      text.replaceSelection( " and false" );
    } );

    // Each undo or redo is saved with Save All before the file is compared, since only saving
    // writes it to disk.
    SampleProject.choose( incident, "Edit", "Undo" );
    SampleProject.choose( incident, "File", "Save All" );
    SwingUtilities.invokeAndWait( () -> { } );
    assertEquals( before, FileUtils.readFileToString( rule, StandardCharsets.UTF_8 ) );
    SampleProject.choose( incident, "Edit", "Redo" );
    SampleProject.choose( incident, "File", "Save All" );
    SwingUtilities.invokeAndWait( () -> { } );
    assertEquals( before.replace( "return true", "return true and false" ), FileUtils.readFileToString( rule, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void changeEntityOfTheSelectedRuleSetRewritesTheEntityOfItsParameters() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File incident = new File( file.getParentFile(), "IncidentRuleSet.grs" );
    String before = FileUtils.readFileToString( incident, StandardCharsets.UTF_8 );
    RuleSetView view = (RuleSetView)SampleProject.open( incident, IJRuleEditor.class ).getView();
    // Change Entity acts on the selected rule set, which is row 0.
    SwingUtilities.invokeAndWait( () -> view.getTree().setSelectionRow( 0 ) );
    // Tools > Studio > Change Entity, whose dialog is modal
    SampleProject.studio( incident, "Change Entity" );
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait( () -> SampleProject.find( dialog, JComboBox.class, null ).setSelectedItem( "Sample" ) );
    StudioUser.press( dialog, "OK" );
    // Waits up to 10 seconds for the dialog to close before the tree's root and the file are
    // checked.
    for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    SwingUtilities.invokeAndWait( () -> assertEquals( "entity.Sample", view.getRoot().getRuleType() ) );
    // Only the entity type of the parameters changes; the rest of the file is as before.
    assertEquals( before.replace( "bean : entity.Incident", "bean : entity.Sample" ), FileUtils.readFileToString( incident, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void ruleSetWhoseDescriptionHasAColonIsReadForItsEntity() throws Exception {
    VirtualFile[] made = new VirtualFile[1];
    // A one-element array carries the created file out of the lambda run on the event thread.
    SwingUtilities.invokeAndWait( () -> made[0] = NewRuleSetAction.createRuleSet( ruleSet.getParent(), "NotedRuleSet", "Note: checks samples", "Sample", project ) );
    // A description containing a colon still lets the entity be read back.
    assertEquals( "entity.Sample", RuleEditorUtil.read( made[0], project ).getRuleType() );
  }
}
