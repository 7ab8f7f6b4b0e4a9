/*
 * Checks that Extract PCF Code Block moves a page's or panel's Code block into a Gosu helper class
 * under gsrc/pcfcode and rewrites the page's expressions to call it through "code.". A setup that
 * runs once copies the sample project, writes two pages whose code reads a page variable, gives
 * ClaimSummaryDV a code block of its own, and only then starts the project. Every test shares that
 * one copy but works on a different PCF file, so the order of the tests does not matter. Each test
 * runs the action, lets queued event-thread work finish, then reads the helper and the page back
 * from disk.
 */
package com.elnovio.studio.pcf.inspection;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** Tools &gt; Studio &gt; Extract PCF Code Block moves the code block of a page into a helper class that the page calls. */
public class ExtractPCFCodeBlockTest {

  /**
   * Made before start runs and deleted after the last test, so every test works in the same copy.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Root of the sample copy, set once in start and read by each test and by extractAndVerify.
   */
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    // A failed assumption here skips every test of the class on a headless machine instead of
    // failing them.
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.copy( tmp );
    // Both pages differ only in id; each title calls pageTitle(), which reads the String variable
    // claimNumber, so the helper must get at that variable (see the check on its constructor
    // below).
    for( String id : new String[]{"CodePage", "TitlePage"} ) {
      FileUtils.write( new File( app, "config/web/pcf/claim/" + id + ".pcf" ), "<?xml version=\"1.0\"?>\n<PCF>\n  <Page\n    id=\"" + id + "\"\n    title=\"pageTitle()\">\n" +
                       "    <Variable\n      initialValue=\"&quot;000-00-000002&quot;\"\n      name=\"claimNumber\"\n      type=\"String\"/>\n" +
                       "    <Code><![CDATA[function pageTitle() : String {\n  return \"Claim \" + claimNumber\n}]]></Code>\n  </Page>\n</PCF>\n",
                       StandardCharsets.UTF_8 );
    }
    // The first replace turns the literal Notes label into a call; the second inserts the code
    // block after every line that is exactly "    </InputColumn>". If either text is absent the
    // file is written back without that change.
    File panel = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    FileUtils.write( panel, FileUtils.readFileToString( panel, StandardCharsets.UTF_8 ).replace( "label=\"&quot;Notes&quot;\"", "label=\"notesLabel()\"" )
      .replace( "    </InputColumn>\n", "    </InputColumn>\n    <Code><![CDATA[function notesLabel() : String {\n  return \"Notes of \" + claimNumber\n}]]></Code>\n" ), StandardCharsets.UTF_8 );
    // Started after all files are written, so the project loads them as they now stand.
    SampleProject.start( app );
  }

  @Test
  public void codeBlockOfThePageSelectedMovesIntoAHelperClassThatThePageCalls() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/CodePage.pcf" );
    Project project = SampleProject.project();
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( pcf );

    // as Tools > Studio > Extract PCF Code Block runs on the page file selected in the project view, then File > Save All
    AnAction extract = ActionManager.getInstance().getAction( "Studio.pcf.inspection.ExtractPCFCodeBlockAction" );
    // The data context answers only PROJECT and VIRTUAL_FILE and gives null for every other key,
    // like a selection in the project view; the presentation is cloned so the action's template is
    // not changed.
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", extract.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE.is( id ) ? file : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( extract, event ) );
    // An empty task queued after the action runs only once the work that the action queued on the
    // event thread has run.
    SwingUtilities.invokeAndWait( () -> { } );
    // Saving the documents is what puts the action's edits on disk for the file reads below.
    SwingUtilities.invokeAndWait( () -> FileDocumentManager.getInstance().saveAllDocuments() );

    // The helper's name is the page id plus "Code": CodePage gives gsrc/pcfcode/CodePageCode.gs.
    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/CodePageCode.gs" ), StandardCharsets.UTF_8 );
    assertTrue( helper, helper.contains( "class CodePageCode" ) && helper.contains( "function pageTitle() : String" ) );
    // The constructor takes one getter block per page variable it reads, here __claimNumber_getter
    // returning String, so the helper reads claimNumber when it is called.
    assertTrue( helper, helper.contains( "construct(__claimNumber_getter : block() : String" ) );
    String page = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    assertFalse( page, page.contains( "<Code>" ) );
    // The title now calls through code, whose type is the helper class; each assertion message
    // holds the file text so a failure shows it.
    assertTrue( page, page.contains( "title=\"code.pageTitle()\"" ) && page.contains( "type=\"pcfcode.CodePageCode\"" ) );
  }

  @Test
  public void helperClassOfTheCodeBlockResolvesAndThePageVerifiesClean() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/TitlePage.pcf" );
    String report = extractAndVerify( pcf );
    // The report must say "No errors" and the helper file must exist on disk.
    assertTrue( report, report.contains( "No errors" ) && new File( app, "gsrc/pcfcode/TitlePageCode.gs" ).isFile() );
  }

  @Test
  public void codeBlockOfAPanelThatReadsItsRequireIsExtractedAndThePanelVerifiesClean() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String report = extractAndVerify( pcf );
    String page = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    // The panel keeps its Variable element while its label calls through code and its Code block
    // is gone.
    assertTrue( page, page.contains( "<Variable" ) && page.contains( "label=\"code.notesLabel()\"" ) && !page.contains( "<Code>" ) );
    assertTrue( report, report.contains( "No errors" ) );
  }

  @Test
  public void fieldOfACodeBlockThatReadsNoVariableStaysOnePerPage() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/VisitPage.pcf" );
    // The code holds a field, visits, and reads no page variable.
    FileUtils.write( pcf, "<?xml version=\"1.0\"?>\n<PCF>\n  <Page\n    id=\"VisitPage\"\n    title=\"visitTitle()\">\n" +
                     "    <Code><![CDATA[var visits = 0\nfunction visitTitle() : String {\n  visits = visits + 1\n  return \"Visit \" + visits\n}]]></Code>\n  </Page>\n</PCF>\n",
                     StandardCharsets.UTF_8 );
    SampleProject.studio( pcf, "Extract PCF Code Block" );
    String page = SampleProject.saved( pcf );

    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/VisitPageCode.gs" ), StandardCharsets.UTF_8 );
    // A helper with a field keeps no static member, so each page gets its own counter; the page
    // builds it with no arguments because there are no variables to pass.
    assertFalse( helper, helper.contains( "static" ) );
    assertTrue( page, page.contains( "title=\"code.visitTitle()\"" ) && page.contains( "new pcfcode.VisitPageCode()" ) );
  }

  @Test
  public void setterOfAPropertyWithAGetterMovesIntoTheHelperClass() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/GreetingPage.pcf" );
    // A property with both a getter and a setter, reading no page variable.
    FileUtils.write( pcf, "<?xml version=\"1.0\"?>\n<PCF>\n  <Page\n    id=\"GreetingPage\"\n    title=\"Greeting\">\n" +
                     "    <Code><![CDATA[property get Greeting() : String {\n  return \"Hello\"\n}\nproperty set Greeting( text : String ) {\n  print( text )\n}]]></Code>\n  </Page>\n</PCF>\n",
                     StandardCharsets.UTF_8 );
    SampleProject.studio( pcf, "Extract PCF Code Block" );
    SampleProject.saved( pcf );

    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/GreetingPageCode.gs" ), StandardCharsets.UTF_8 );
    // Both accessors of the pair must land in the helper, as static members.
    assertTrue( helper, helper.contains( "static property get Greeting()" ) && helper.contains( "static property set Greeting( text : String )" ) );
  }

  /** Tools &gt; Studio &gt; Extract PCF Code Block on the page, then Tools &gt; Studio &gt; Verify on it before anything is saved, and the report once it ends. */
  private static String extractAndVerify( File pcf ) throws Exception {
    SampleProject.studio( pcf, "Extract PCF Code Block" );
    // Lets the extraction's queued work finish before Verify reads the unsaved documents.
    SwingUtilities.invokeAndWait( () -> { } );
    SampleProject.studio( pcf, "Verify" );
    return SampleProject.verificationErrors();
  }

  @Test
  public void codeBlockTypedInTheTextTabPastAPartialTagIsExtracted() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    JTextComponent text = (JTextComponent)SampleProject.open( pcf, TextEditor.class ).getEditor().getContentComponent();
    // The sample page's title attribute as its XML holds it, with &quot; escapes; it is the text
    // swapped for a code block below.
    String title = "title=\"&quot;Claim Summary&quot;\">";
    // typed in the page's Text tab: a tag begun at the end of the page, then taken back
    SwingUtilities.invokeAndWait( () -> {
      JTabbedPane tabs = (JTabbedPane)SwingUtilities.getAncestorOfClass( JTabbedPane.class, text );
      tabs.setSelectedIndex( tabs.indexOfTab( "Text" ) );
      text.setCaretPosition( text.getDocument().getLength() );
      // "<Code " is six characters, so the later selection of the last six removes exactly what
      // was typed.
      text.replaceSelection( "<Code " );
    } );
    SwingUtilities.invokeAndWait( () -> {
      // Taking the partial tag back in a later event-thread task leaves an edit history of a tag
      // begun and undone before the code block is typed.
      text.select( text.getDocument().getLength() - 6, text.getDocument().getLength() );
      text.replaceSelection( "" );
      // a code block for the page's title
      int at = text.getText().indexOf( title );
      text.select( at, at + title.length() );
      text.replaceSelection( "title=\"pageTitle()\">\n    <Code><![CDATA[function pageTitle() : String {\n  return \"Claim \" + claimNumber\n}]]></Code>" );
    } );
    // Lets the document changes settle before the action reads the page.
    SwingUtilities.invokeAndWait( () -> { } );
    SampleProject.studio( pcf, "Extract PCF Code Block" );
    SwingUtilities.invokeAndWait( () -> { } );
    // Saved through the File menu after the action, so the disk holds both the typed and the
    // extracted changes.
    SampleProject.choose( pcf, "File", "Save All" );
    SwingUtilities.invokeAndWait( () -> { } );

    String helper = FileUtils.readFileToString( new File( app, "gsrc/pcfcode/ClaimSummaryCode.gs" ), StandardCharsets.UTF_8 );
    assertTrue( helper, helper.contains( "class ClaimSummaryCode" ) && helper.contains( "function pageTitle() : String" ) );
    String page = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    assertFalse( page, page.contains( "<Code>" ) );
    assertTrue( page, page.contains( "title=\"code.pageTitle()\"" ) && page.contains( "type=\"pcfcode.ClaimSummaryCode\"" ) );
  }
}
