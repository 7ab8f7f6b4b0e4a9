/*
 * Tests start the sample program once on a page file holding a widget its schema does not allow,
 * then drive the editor windows' menus. They cover Verify All and its report, a Tools action with
 * Save All, saving on focus loss and on close, Compare With Base and Revert To Base from a zip of
 * base files, and Undo and Redo across the text and page editors. All tests share one copied
 * project, the edited page and the Project taken after the start; several write files, such as the
 * page, that later tests read again. Saves are checked on disk after an empty invokeAndWait, which
 * returns only once the events queued before it have run. Background work is awaited by polling
 * every 100 ms, up to ten seconds.
 */
package com.elnovio.studio.launch;

import com.elnovio.studio.arrange.SortDisplayKeysAction;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.pcf.PCFBuilder;
import com.elnovio.studio.pcf.PCFEditorView;
import com.elnovio.studio.pcf.PCFFileEditor;
import com.elnovio.studio.pcf.PCFPsiUtil;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.tools.verifier.UserPreferences;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.wm.IdeFrame;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.awt.image.BufferedImage;
import java.awt.event.WindowEvent;
import java.awt.event.WindowFocusListener;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static com.elnovio.studio.launch.SampleProject.click;
import static com.elnovio.studio.launch.SampleProject.frame;
import static com.elnovio.studio.launch.SampleProject.item;
import static com.elnovio.studio.launch.SampleProject.menu;
import static com.elnovio.studio.launch.SampleProject.open;
import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The start in a window: the file of the command line opens in its editor in a window that is the
 * project's frame, its menu bar holds the registered groups, and the plug-in's actions run from it
 * on the window's file.
 */
public class PluginMenuTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  /**
   * Root of the copied sample shared by all tests.
   */
  private static File app;
  /**
   * The page of the start, which carries the inserted widget and is edited again by the undo
   * tests.
   */
  private static File page;
  /**
   * Project of the started program, read after the start so that tests can reach its services and
   * editors.
   */
  private static Project project;

  @BeforeClass
  public static void startOnAPageFile() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.copy( tmp );
    // a widget that the page file's schema does not allow
    page = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( page, StandardCharsets.UTF_8 );
    // String.replace inserts the BogusWidget tag before every <Label in the page, at the same
    // indent, and the tag is written back before the start so the program loads the changed page.
    FileUtils.writeStringToFile( page, text.replace( "<Label", "<BogusWidget id=\"Bogus\"/>\n      <Label" ), StandardCharsets.UTF_8 );
    // the command line of the start: project folder and the file to open
    SampleProject.start( app, page );
    project = SampleProject.project();
  }

  @AfterClass
  public static void closeWindows() throws Exception {
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) w.dispose();
    } );
  }

  @Test
  public void startOpensThePageFileInItsEditorAndVerifyAllReportsTheWidgetThatItsSchemaDoesNotAllow() throws Exception {
    // the project-load work found the configuration module of the sample
    assertTrue( StudioApplication.getInstance( project ).isCustomerBuild() );
    // The selected editor of the page's virtual file must be the page editor, not a plain text
    // editor.
    FileEditor editor = FileEditorManager.getInstance( project ).getSelectedEditor( LocalFileSystem.getInstance().findFileByIoFile( page ) );
    assertTrue( String.valueOf( editor ), editor instanceof PCFFileEditor );
    // The id ClaimSummaryDV on the root controller's tag shows the page editor has built its
    // panels from this file.
    assertEquals( "ClaimSummaryDV", ((PCFEditorView)((PCFFileEditor)editor).getView()).getBuilder().getRootController().getXmlTag().getAttributeValue( "id" ) );
    JFrame frame = frame( editor );
    assertSame( "the editor window is the project's frame", project, ((IdeFrame)frame).getProject() );

    // Tools > Studio > Verify All, and Verify in its dialog, which is modal
    SampleProject.studio( page, "Verify All" );
    // Verify All first opens a modal dialog, and only pressing Verify in it starts the check.
    StudioUser.press( StudioUser.dialog(), "Verify" );

    String report = SampleProject.verificationErrors();
    assertTrue( report, report.contains( "ClaimSummaryDV.pcf (14:" ) );
    assertTrue( report, report.contains( "BogusWidget is not allowed in InputColumn" ) );
    // One error in one file means the inserted widget is the only fault found on the page.
    assertTrue( report, report.contains( "1 errors in 1 of 1 files" ) );
  }

  @Test
  public void verifyAllKeepsTheSinceTimeChosenBefore() throws Exception {
    // Eighteen days back is an arbitrary past time; it is compared exactly after the run, so a
    // reset by the dialog or the check would fail the assertion.
    long since = System.currentTimeMillis() - TimeUnit.DAYS.toMillis( 18 );
    UserPreferences.get( project ).setSinceTime( since );
    SampleProject.studio( page, "Verify All" );
    StudioUser.press( StudioUser.dialog(), "Verify" );
    SampleProject.verificationErrors();
    assertEquals( since, UserPreferences.get( project ).getSinceTime() );
  }

  @Test
  public void verifyAllRightAfterAPageOpensReportsNoErrorOnItsPanelRefs() throws Exception {
    File summary = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // opened and verified at once, while its marks are being worked out
    SampleProject.studio( summary, "Verify All" );
    StudioUser.press( StudioUser.dialog(), "Verify" );
    String report = SampleProject.verificationErrors();
    // The new page is verified while it is still being loaded, and No errors shows that its
    // PanelRef tags are not reported during that time.
    assertTrue( report, report.contains( "No errors" ) );
  }

  @Test
  public void sortsDisplayKeysFromTheToolsMenuAndSavesAllFromTheFileMenu() throws Exception {
    File keys = new File( app, "config/locale/en_US/display.properties" );
    // The two keys are written out of order, so the sorted file is the same two lines swapped.
    FileUtils.writeStringToFile( keys, "Zeta = z\nAlpha = a\n", StandardCharsets.UTF_8 );

    // The menu text is taken from a new instance of the action, so the test finds the item by
    // whatever text the action gives it.
    SampleProject.studio( keys, new SortDisplayKeysAction().getText() );
    SampleProject.choose( keys, "File", "Save All" );
    // An empty task waited on the event thread lets the save queued by Save All run before the
    // file is read.
    EventQueue.invokeAndWait( () -> { } );

    assertEquals( "Alpha = a\nZeta = z\n", FileUtils.readFileToString( keys, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void editsAreSavedWhenTheProgramLosesTheFocusAndWhenTheWindowCloses() throws Exception {
    File keys = new File( app, "config/locale/display.properties" );
    String before = FileUtils.readFileToString( keys, StandardCharsets.UTF_8 );
    // A one-element array lets the lambda on the event thread hand the editor back to the test
    // thread.
    FileEditor[] editor = new FileEditor[1];
    EventQueue.invokeAndWait( () -> {
      editor[0] = open( keys, FileEditor.class );
      // type inserts at offset 0, so the file's old text follows the typed line, as the expected
      // text shows.
      type( editor[0], "Sample.Edited = once\n" );
      // the user switches to another program: the window loses the focus to no window of its own
      JFrame frame = frame( editor[0] );
      for( WindowFocusListener l : frame.getWindowFocusListeners() ) {
        // Every focus listener of the frame gets a lost-focus event whose opposite window is null,
        // the case of another program taking the focus; the save must follow from this event
        // alone.
        l.windowLostFocus( new WindowEvent( frame, WindowEvent.WINDOW_LOST_FOCUS, null ) );
      }
    } );
    assertEquals( "Sample.Edited = once\n" + before, FileUtils.readFileToString( keys, StandardCharsets.UTF_8 ) );

    JFrame frame = frame( editor[0] );
    EventQueue.invokeAndWait( () -> type( editor[0], "Sample.Edited = twice\n" ) );
    // The second edit is not yet on disk, because no focus was lost after it.
    assertEquals( "Sample.Edited = once\n" + before, FileUtils.readFileToString( keys, StandardCharsets.UTF_8 ) );
    EventQueue.invokeAndWait( () -> click( item( menu( frame.getJMenuBar(), "File" ), "Close" ) ) );
    assertFalse( "the window is closed", frame.isDisplayable() );
    // Closing the window writes the second edit, which was also typed at offset 0 and so stands
    // before the first.
    assertEquals( "Sample.Edited = twice\nSample.Edited = once\n" + before, FileUtils.readFileToString( keys, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void compareWithBaseShowsTheBaseBesideTheFileAndRevertToBaseTakesItBack() throws Exception {
    // the base configuration beside the customer's, which the source root config/gsrc leads to
    File source = new File( app, "config/gsrc/transform/SampleTransform.gs" );
    String base = FileUtils.readFileToString( source, StandardCharsets.UTF_8 );
    // The zip holds the file's present text as its base copy under base/gsrc/transform, the path
    // the file has below the source root config/gsrc.
    try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( new File( app, "base.zip" ) ) ) ) {
      zip.putNextEntry( new ZipEntry( "base/gsrc/transform/SampleTransform.gs" ) );
      zip.write( base.getBytes( StandardCharsets.UTF_8 ) );
    }
    // The typed comment makes the editor's text differ from the base, so the diff has two
    // different sides.
    EventQueue.invokeAndWait( () -> type( open( source, TextEditor.class ), "// exported\n" ) );

    SampleProject.studio( source, "Compare With Base" );
    List<String> compared = new ArrayList<>();
    // The diff opens in a frame titled Diff, which is polled for because it may appear later; its
    // text areas are read in component order.
    for( int i = 0; i < 100 && compared.isEmpty(); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        for( Window w : Window.getWindows() ) {
          if( w instanceof JFrame && w.isShowing() && "Diff".equals( ((JFrame)w).getTitle() ) ) {
            for( JTextArea area : SampleConfiguration.findAll( (JFrame)w, JTextArea.class ) ) compared.add( area.getText() );
          }
        }
      } );
    }
    // The list order expects the edited file first and the base second.
    assertEquals( List.of( "// exported\n" + base, base ), compared );

    SampleProject.studio( source, "Revert To Base" );
    // The revert is first observed in the editor's document; only the Save All after it puts the
    // base text on disk.
    for( int i = 0; i < 100 && !open( source, TextEditor.class ).getEditor().getDocument().getText().equals( base ); i++ ) {
      Thread.sleep( 100 );
    }
    SampleProject.choose( source, "File", "Save All" );
    EventQueue.invokeAndWait( () -> { } );
    assertEquals( base, FileUtils.readFileToString( source, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void revertToBaseShowsTheBasePageInThePageEditorAtOnce() throws Exception {
    // the base configuration beside the customer's, which the source root config leads to: its page lacks a panel
    File summary = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // The base page drops the PanelRef to ClaimContactsLV with the whitespace before it, so a
    // revert must remove one panel from the page editor.
    String base = FileUtils.readFileToString( summary, StandardCharsets.UTF_8 ).replaceAll( "\\s*<PanelRef def=\"ClaimContactsLV[^>]*>", "" );
    // This zip lies beside the project folder instead of inside it, and its entry keeps config in
    // its path, following the source root config.
    try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( new File( app.getParentFile(), "base.zip" ) ) ) ) {
      zip.putNextEntry( new ZipEntry( "base/config/web/pcf/claim/ClaimSummary.pcf" ) );
      zip.write( base.getBytes( StandardCharsets.UTF_8 ) );
    }
    PCFFileEditor editor = open( summary, PCFFileEditor.class );

    SampleProject.studio( summary, "Revert To Base" );
    for( int i = 0; i < 100 && !editor.getDocument().getText().equals( base ); i++ ) {
      Thread.sleep( 100 );
    }
    List<XMLNodePanel> panels = new ArrayList<>();
    EventQueue.invokeAndWait( () -> {
      // the page is painted as the window paints it, and the panels show the tags of the base page
      JComponent page = editor.getComponent();
      // Painting into an image of at least 1×1 pixels runs the editor's painting even when the
      // component has no size yet, since BufferedImage rejects a zero width or height.
      page.paint( new BufferedImage( Math.max( 1, page.getWidth() ), Math.max( 1, page.getHeight() ), BufferedImage.TYPE_INT_RGB ).getGraphics() );
      collect( ((PCFEditorView)editor.getView()).getBuilder().getRootController(), panels );
    } );
    // Every panel must still resolve to a node of the reverted text, and the one PanelRef expected
    // is the count of the base page once the ClaimContactsLV reference is gone.
    long panelRefs = panels.stream().filter( p -> p.resolveXmlNode() != null && "PanelRef".equals( p.resolveXmlNode().getName() ) ).count();
    assertTrue( panels.stream().allMatch( p -> p.resolveXmlNode() != null ) );
    assertEquals( 1, panelRefs );
  }

  /**
   * Walks the panel tree depth first, adding each panel before its children, so the list holds
   * every panel under the root controller.
   */
  private static void collect( XMLNodePanel panel, List<XMLNodePanel> panels ) {
    panels.add( panel );
    for( XMLNodePanel child : panel.getChildren() ) collect( child, panels );
  }

  @Test
  public void textTypedInTheTextTabOfThePageIsUndoneAndRedoneFromTheEditMenu() throws Exception {
    String before = FileUtils.readFileToString( page, StandardCharsets.UTF_8 );
    TextEditor text = open( page, TextEditor.class );
    JTextComponent area = (JTextComponent)text.getEditor().getContentComponent();
    // the Text tab of the page's window, where the user types after the last line
    EventQueue.invokeAndWait( () -> ((JTabbedPane)SwingUtilities.getAncestorOfClass( JTabbedPane.class, text.getComponent() )).setSelectedComponent( text.getComponent() ) );
    SampleConfiguration.focus( area );
    EventQueue.invokeAndWait( () -> {
      // With the caret at the end, the comment follows the last line, so the expected text after
      // Redo is the old text plus the comment.
      area.setCaretPosition( area.getText().length() );
      area.replaceSelection( "<!-- typed -->" );
    } );

    // Undo followed by Save All must write the page back to its text before the typing.
    SampleProject.choose( page, "Edit", "Undo" );
    SampleProject.choose( page, "File", "Save All" );
    EventQueue.invokeAndWait( () -> { } );
    assertEquals( before, FileUtils.readFileToString( page, StandardCharsets.UTF_8 ) );
    SampleProject.choose( page, "Edit", "Redo" );
    SampleProject.choose( page, "File", "Save All" );
    EventQueue.invokeAndWait( () -> { } );
    assertEquals( before + "<!-- typed -->", FileUtils.readFileToString( page, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void aPagePropertyEditMixedWithTypingIsUndoneAndRedoneStepByStep() throws Exception {
    String before = FileUtils.readFileToString( page, StandardCharsets.UTF_8 );
    PCFBuilder builder = ((PCFEditorView)open( page, PCFFileEditor.class ).getView()).getBuilder();
    // The panel of the widget with id ClaimNumber; get fails the test if no such widget is on the
    // page.
    XMLNodePanel input = builder.getNodeToPanelMap().values().stream().filter( p -> "ClaimNumber".equals( p.getXmlTag().getAttributeValue( "id" ) ) ).findFirst().get();
    // the properties pane writes an edited value to the widget's tag this way
    EventQueue.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( input.getXmlTag(), "label", "\"Claim No\"" ) );
    String edited = before.replace( "&quot;Claim Number&quot;", "&quot;Claim No&quot;" );
    SampleProject.typeInTextTab( page, "</PCF>", "<!-- typed -->" );
    String typed = edited.replace( "</PCF>", "<!-- typed --></PCF>" );
    // Each step runs an Edit command, saves and compares the file. Two undos remove the typing and
    // then the property edit, two redos bring them back in order, and two undos again return to
    // the start. This shows the two edits are separate steps of one history.
    for( String[] step : new String[][]{{"Undo", edited}, {"Undo", before}, {"Redo", edited}, {"Redo", typed}, {"Undo", edited}, {"Undo", before}} ) {
      SampleProject.choose( page, "Edit", step[0] );
      SampleProject.choose( page, "File", "Save All" );
      EventQueue.invokeAndWait( () -> { } );
      assertEquals( step[0], step[1], FileUtils.readFileToString( page, StandardCharsets.UTF_8 ) );
    }
  }

  /** Types the text at the start of the text editor. */
  private static void type( FileEditor editor, String text ) {
    // The editor must be a TextEditor whose content component is a text component; callers run
    // this on the event thread, where Swing text may be changed.
    JTextComponent area = (JTextComponent)((TextEditor)editor).getEditor().getContentComponent();
    area.setCaretPosition( 0 );
    area.replaceSelection( text );
  }
}
