/*
 * Tests drive the plug-in's creation dialogs in the running sample program. The sample is copied
 * and started once for the class, with a Java file open. Each test then starts a New action of
 * Tools > Studio on some file, types into its dialog and presses its buttons. The test checks the
 * files on disk and the message shown. All tests share that one program and copy, so a file
 * written by one test stays for the tests after it, and windows are disposed only after the last
 * test. A refusal is read in one of three ways: as a second dialog owned by the form, by polling
 * the form's labels, or by polling the report windows for up to ten seconds.
 */
package com.elnovio.studio.launch;

import com.elnovio.studio.plugins.NewPluginAction;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.fileEditor.FileEditor;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JWindow;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The plug-in's New actions of Tools &gt; Studio in the window of a file of the sample, with the
 * names and classes typed into their dialogs; a creation or a rename onto the name of a file that
 * exists is refused with a message and leaves that file as it was.
 */
public class NewFileDialogsTest {

  /**
   * The sample is copied into this folder once for the class, so every test works on the same
   * copy, which JUnit removes after the last test.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Root of the copied sample, set in start and used by every test to build the paths of its
   * files.
   */
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    // Without a display the whole class is skipped rather than failed, since every test opens
    // windows and dialogs.
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.copy( tmp );
    // SamplePluginImpl.java is the file of the start, and most tests open it again to get a window
    // in which to select their folder.
    SampleProject.start( app, new File( app, "src/sample/SamplePluginImpl.java" ) );
  }

  @AfterClass
  public static void closeWindows() throws Exception {
    // Disposal runs on the event thread and the call waits for it, so the windows left open by the
    // tests are gone before JUnit deletes the copied sample.
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) w.dispose();
    } );
  }

  @Test
  public void newOSGiPluginInAJavaSourceFolderWritesTheClassOfTheInterface() throws Exception {
    File file = new File( app, "src/sample/SamplePluginImpl.java" );
    // Selecting src/sample in the Java file's window gives the action its target folder, and the
    // package line of the written class, package sample, follows from that folder.
    SampleProject.select( SampleProject.frame( SampleProject.open( file, FileEditor.class ) ), new File( app, "src/sample" ) );
    SampleProject.studio( file, "New OS Gi Plugin" );
    JDialog dialog = StudioUser.dialog();
    // Field 0 of the dialog takes the class name and field 1 the interface it implements, as the
    // assertions on the written text show.
    StudioUser.type( dialog, 0, "SampleOSGiPlugin" );
    StudioUser.type( dialog, 1, "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin" );
    StudioUser.press( dialog, "OK" );

    String text = SampleProject.created( new File( app, "src/sample/SampleOSGiPlugin.java" ) );
    assertTrue( SampleProject.isOpen( new File( app, "src/sample/SampleOSGiPlugin.java" ) ) );
    // The class starts with the package of the folder and a component annotation whose provide
    // names the interface typed into field 1.
    assertTrue( text, text.startsWith( "package sample;\n\n@aQute.bnd.annotation.component.Component(provide = com.elnovio.pl.system.integration.plugins.internal.InternalPlugin.class, " ) );
    assertTrue( text, text.contains( "\npublic class SampleOSGiPlugin implements com.elnovio.pl.system.integration.plugins.internal.InternalPlugin {\n" ) );
    assertTrue( text, text.contains( "  public void deactivate() {" ) && text.contains( "  public void activate(java.util.Map<String , Object> config) {" ) );
    // The source folder is then compiled, so the written class must also build, with its class
    // file appearing under build/idea/classes/sample.
    String messages = SampleProject.compiled( new File( app, "src" ) );
    assertTrue( messages, messages.contains( "Compilation completed with 0 errors" ) && new File( app, "build/idea/classes/sample/SampleOSGiPlugin.class" ).isFile() );
  }

  @Test
  public void newOSGiPluginRefusesANameThatIsNoClassNameAndStaysOpen() throws Exception {
    File file = new File( app, "src/sample/SamplePluginImpl.java" );
    SampleProject.select( SampleProject.frame( SampleProject.open( file, FileEditor.class ) ), new File( app, "src/sample" ) );
    SampleProject.studio( file, "New OS Gi Plugin" );
    // A name with a space fails as an identifier; refused ends with Cancel, which is why the
    // action is started again before the second case.
    assertEquals( "'Bad Name' is not an identifier.", refused( "Bad Name", "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin" ) );
    assertFalse( new File( app, "src/sample/Bad Name.java" ).exists() );
    SampleProject.studio( file, "New OS Gi Plugin" );
    // The prefix 9pkg of the dotted name is joined to the selected package sample, and sample.9pkg
    // is refused because a Java package segment cannot begin with a digit.
    assertEquals( "'sample.9pkg' is not a package name.", refused( "9pkg.GoodOne", "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin" ) );
    assertFalse( new File( app, "src/sample/9pkg/GoodOne.java" ).exists() );
  }

  @Test
  public void newCustomerPluginFindsTheInterfaceAmongTheClassesOfTheConfiguration() throws Exception {
    // No folder is selected here: the action runs from the window of a registry file, and the new
    // file is written beside it in config/plugin/registry.
    SampleProject.studio( new File( app, "config/plugin/registry/SamplePlugin.gwp" ), "New Customer Plugin" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "TransformPlugin" );
    StudioUser.type( dialog, 1, "transform.SampleTransform" );
    StudioUser.press( dialog, "OK" );

    // The created file is compared whole, so the attribute order, the indenting and the final
    // newline all belong to the expected output.
    assertEquals( "<?xml version=\"1.0\"?>\n<plugin\n  interface=\"transform.SampleTransform\"\n  name=\"TransformPlugin\">\n</plugin>\n",
                  SampleProject.created( new File( app, "config/plugin/registry/TransformPlugin.gwp" ) ) );
    // The action is looked up by its registered id; after OK, the interface it resolved must come
    // from the .gs file under config/gsrc, not from a Java source.
    NewPluginAction action = (NewPluginAction)ActionManager.getInstance().getAction( "Studio.plugins.NewCustomerPluginAction" );
    assertEquals( new File( app, "config/gsrc/transform/SampleTransform.gs" ).getPath(),
                  action.getInterfaceClass().getContainingFile().getVirtualFile().getPath() );
  }

  @Test
  public void ruleSetPluginAndPageOfAnExistingNameAreRefusedAndLeaveItsFile() throws Exception {
    File ruleSet = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    // The text before the attempt, compared after Cancel to show the refused creation wrote
    // nothing over the existing rule set.
    String before = read( ruleSet );
    SampleProject.studio( ruleSet, "New Rule Set" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "SampleRuleSet" );
    // The combo box is changed on the event thread; category Sample is the folder that already
    // holds SampleRuleSet.grs, which is what makes the name taken.
    EventQueue.invokeAndWait( () -> SampleProject.find( dialog, JComboBox.class, null ).setSelectedItem( "Sample" ) );
    StudioUser.press( dialog, "OK" );
    String message = "A rule set named SampleRuleSet already exists.";
    StringBuilder shown = new StringBuilder();
    // The message appears in a label of the same form rather than in a new dialog, so labels are
    // read every 100 ms for at most 100 rounds, about ten seconds.
    for( int i = 0; i < 100 && !shown.toString().contains( message ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        for( JLabel label : SampleConfiguration.findAll( dialog, JLabel.class ) ) shown.append( label.getText() ).append( '\n' );
      } );
    }
    // isShowing shows the form stays open after the refusal, so the user can correct the name.
    assertTrue( shown.toString(), shown.toString().contains( message ) && dialog.isShowing() );
    StudioUser.press( dialog, "Cancel" );
    assertEquals( before, read( ruleSet ) );

    File plugin = new File( app, "config/plugin/registry/SamplePlugin.gwp" );
    before = read( plugin );
    SampleProject.studio( plugin, "New Customer Plugin" );
    // For a customer plug-in, the refusal names the file SamplePlugin.gwp rather than the plug-in.
    assertEquals( "File SamplePlugin.gwp already exists", refused( "SamplePlugin", "sample.SamplePlugin" ) );
    assertEquals( before, read( plugin ) );

    // Refactor > Rename... of a page to the name of another page
    File page = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    File other = new File( app, "config/web/pcf/claim/ClaimContactsLV.pcf" );
    String pageText = read( page ), otherText = read( other );
    SampleProject.choose( page, "Refactor", "Rename..." );
    JDialog rename = StudioUser.dialog();
    // The rename dialog is typed into without a field index, since the new name is its only input.
    StudioUser.type( rename, "ClaimContactsLV.pcf" );
    StudioUser.press( rename, "OK" );
    // The refusal is a dialog owned by the rename dialog; both page texts are compared afterwards,
    // so neither file may be overwritten or moved.
    JDialog refusal = StudioUser.dialog( rename );
    assertEquals( "File ClaimContactsLV.pcf already exists", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );
    assertEquals( pageText, read( page ) );
    assertEquals( otherText, read( other ) );
  }

  @Test
  public void aKeywordOfTheLanguageIsRefusedAsTheNameOfANewRuleSet() throws Exception {
    File ruleSet = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    SampleProject.studio( ruleSet, "New Rule Set" );
    JDialog dialog = StudioUser.dialog();
    // function is refused by the form's own check, which shows its message in a label, and no
    // function.grs may appear on disk.
    StudioUser.type( dialog, 0, "function" );
    EventQueue.invokeAndWait( () -> SampleProject.find( dialog, JComboBox.class, null ).setSelectedItem( "Sample" ) );
    StudioUser.press( dialog, "OK" );
    String shown = labels( dialog, "Please enter a valid rule set name." );
    assertTrue( shown, shown.contains( "Please enter a valid rule set name." ) && dialog.isShowing() );
    StudioUser.press( dialog, "Cancel" );
    assertFalse( new File( app, "config/rules/Sample/function.grs" ).exists() );
  }

  @Test
  public void ruleSetCategoryOfAnExistingNameIsRefusedAndAFolderThatExistsIsReported() throws Exception {
    File file = new File( app, "src/sample/SamplePluginImpl.java" );
    JFrame frame = SampleProject.frame( SampleProject.open( file, FileEditor.class ) );
    // Selecting config/rules makes the new category a sibling of the existing Sample category, the
    // clash the first refusal reports.
    SampleProject.select( frame, new File( app, "config/rules" ) );
    SampleProject.studio( file, "New Rule Set Category" );
    JDialog named = StudioUser.dialog();
    StudioUser.type( named, "Sample" );
    StudioUser.press( named, "OK" );
    JDialog refusal = StudioUser.dialog( named );
    assertEquals( "A rule set category named Sample already exists.", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );
    StudioUser.press( named, "Cancel" );

    // a folder of the category chosen whose name no category under rules has: the error report at the lower right
    assertTrue( new File( app, "config/rules/Sample/Preupdate" ).mkdir() );
    SampleProject.select( frame, new File( app, "config/rules/Sample" ) );
    SampleProject.studio( file, "New Rule Set Category" );
    named = StudioUser.dialog();
    StudioUser.type( named, "Preupdate" );
    StudioUser.press( named, "OK" );
    StringBuilder shown = new StringBuilder();
    // This error comes in a JWindow instead of the form, so each showing JWindow's editor panes
    // are read, with runs of whitespace folded to one space so that wrapped text still matches the
    // phrase.
    for( int i = 0; i < 100 && !shown.toString().contains( "Directory Preupdate already exists" ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        for( Window w : Window.getWindows() ) {
          if( w instanceof JWindow && w.isShowing() ) SampleConfiguration.findAll( w, JEditorPane.class ).forEach( p -> shown.append( p.getText().replaceAll( "\\s+", " " ) ) );
        }
      } );
    }
    assertTrue( shown.toString(), shown.toString().contains( "IDE error occurred" ) && shown.toString().contains( "Directory Preupdate already exists" ) );
  }

  @Test
  public void newTypelistInTheTypelistExtensionsRefusesATakenNameAndExtendTypelistWritesTheExtension() throws Exception {
    File file = new File( app, "src/sample/SamplePluginImpl.java" );
    File folder = new File( app, "config/extensions/typelist" );
    SampleProject.select( SampleProject.frame( SampleProject.open( file, FileEditor.class ) ), folder );
    SampleProject.studio( file, "New Typelist" );
    JDialog named = StudioUser.dialog();
    StudioUser.type( named, 0, "SampleType" );
    // SampleType is taken in this folder; after the refusal's OK, the same form is reused, and the
    // new name and description are typed over the old ones.
    StudioUser.press( named, "OK" );
    JDialog refusal = StudioUser.dialog( named );
    assertEquals( "A typelist with the name SampleType already exists.", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );
    StudioUser.type( named, 0, "ClaimColor" );
    StudioUser.type( named, 1, "Colors of a claim" );
    StudioUser.press( named, "OK" );
    // Unlike the customer plug-in file, the expected typelist text ends at the closing tag with no
    // newline.
    assertEquals( "<?xml version=\"1.0\"?>\n<typelist xmlns=\"http://elnovio.com/typelists\" name=\"ClaimColor\" desc=\"Colors of a claim\">\n</typelist>",
                  SampleProject.created( new File( folder, "ClaimColor.tti" ) ) );

    // Extend Typelist is run on the typelist under config/metadata and writes SampleType.ttx into
    // the extensions folder selected above, taking the name and desc of that base typelist.
    SampleProject.studio( new File( app, "config/metadata/typelist/SampleType.tti" ), "Extend Typelist" );
    String text = SampleProject.created( new File( folder, "SampleType.ttx" ) );
    assertTrue( text, text.contains( "<typelistextension xmlns=\"http://elnovio.com/typelists\" name=\"SampleType\" desc=\"Kinds of sample\">" ) );
  }

  @Test
  public void pageFolderOfAnExistingNameIsRefusedWithAMessage() throws Exception {
    File file = new File( app, "src/sample/SamplePluginImpl.java" );
    SampleProject.select( SampleProject.frame( SampleProject.open( file, FileEditor.class ) ), new File( app, "config/web/pcf" ) );
    SampleProject.studio( file, "New PCF Folder" );
    JDialog dialog = StudioUser.dialog();
    // claim is an existing folder under config/web/pcf; it holds the page files that the other
    // test class edits.
    StudioUser.type( dialog, "claim" );
    StudioUser.press( dialog, "OK" );
    String shown = labels( dialog, "Directory claim already exists" );
    assertTrue( shown, shown.contains( "Directory claim already exists" ) && dialog.isShowing() );
    StudioUser.press( dialog, "Cancel" );
  }

  /** The texts of the dialog's labels once they say the message, or after ten seconds. */
  private static String labels( JDialog dialog, String message ) throws Exception {
    StringBuilder shown = new StringBuilder();
    for( int i = 0; i < 100 && !shown.toString().contains( message ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> SampleConfiguration.findAll( dialog, JLabel.class ).forEach( l -> shown.append( l.getText() ) ) );
    }
    return shown.toString();
  }

  /**
   * Both reads of a file use UTF-8, so an untouched file gives equal strings before and after an
   * attempt.
   */
  private static String read( File file ) throws Exception {
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }

  /** Types the name and the interface into the new plug-in's dialog and presses OK; the message that refuses them, the dialog staying open until Cancel. */
  private static String refused( String name, String type ) throws Exception {
    JDialog named = StudioUser.dialog();
    StudioUser.type( named, 0, name );
    StudioUser.type( named, 1, type );
    StudioUser.press( named, "OK" );
    // The refusal is a dialog owned by the form; after its OK the form must still be showing, and
    // Cancel closes it so that the next start of the action opens a fresh dialog.
    JDialog refusal = StudioUser.dialog( named );
    String message = StudioUser.message( refusal );
    StudioUser.press( refusal, "OK" );
    assertTrue( named.isShowing() );
    StudioUser.press( named, "Cancel" );
    return message;
  }
}
