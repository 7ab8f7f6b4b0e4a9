/*
 * Checks Verify Current View and Change Element Type on pages broken on purpose before the studio
 * starts. The setup edits three copied pages: the detail view gets a second ClaimNumber id and an
 * unknown BogusWidget element, the summary's PanelRef names a page that does not exist, and the
 * list view's Role label becomes an expression with an undeclared name. verifyView opens a page,
 * runs the verify task on the event thread and returns the sorted display names of the top-level
 * results, so each test compares whole lists of errors.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.current.LabelNode;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.VerifyDialog;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.pcf.manager.StudioPCFConfigManager;
import gw.xml.parser2.PLXMLNode;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JMenuItem;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/** The Swing studio's page editor on the sample's page files. */
public class PCFVerifyTest {
  /**
   * Holds the copied application and the studio's folder, removed after the last test.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // NotesLabel becomes a second ClaimNumber, giving the duplicate id; the change-type test later
    // finds the label under this id.
    edit( "ClaimSummaryDV", "id=\"NotesLabel\"", "id=\"ClaimNumber\"" );
    // Puts an unknown element before each Label indented six spaces.
    edit( "ClaimSummaryDV", "      <Label", "      <BogusWidget/>\n      <Label" );
    edit( "ClaimSummary", "ClaimContactsLV(claimNumber)", "NoSuchPanel(claimNumber)" );
    edit( "ClaimContactsLV", "label=\"&quot;Role&quot;\"", "label=\"claimNumberX.Foo\"" );
    // Starts only after every edit, so the studio reads the broken pages.
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  /**
   * Reads the claim page, replaces every occurrence of the text and writes it back; if the text is
   * absent the file is written unchanged.
   */
  private static void edit( String page, String text, String replacement ) throws Exception {
    File file = new File( app, "config/web/pcf/claim/" + page + ".pcf" );
    FileUtils.writeStringToFile( file, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ).replace( text, replacement ), StandardCharsets.UTF_8 );
  }

  @Test(timeout = 120000)
  public void verifyCurrentViewReportsAnUnknownElementAnIdGivenTwiceAndADefThatNamesNoPage() throws Exception {
    // Both errors come from the detail view, listed in sorted order.
    assertEquals( Arrays.asList( "BogusWidget is not allowed in InputColumn", "Duplicate id ClaimNumber" ), verifyView( "ClaimSummaryDV" ) );
    assertEquals( Arrays.asList( "NoSuchPanel(claimNumber): no page-file element has the id NoSuchPanel" ), verifyView( "ClaimSummary" ) );
  }

  @Test(timeout = 120000)
  public void verifyCurrentViewReportsCodeThatNamesASymbolThePageDoesNotGive() throws Exception {
    // the cell's value, the iterator's element contact, is known
    assertEquals( Arrays.asList( "label=\"claimNumberX.Foo\": Could not resolve symbol for : claimNumberX" ), verifyView( "ClaimContactsLV" ) );
  }

  /** Verify Current View on the page, as the Verify dialog runs it, and the errors that it lists. */
  private static List<String> verifyView( String page ) throws Exception {
    // The page is opened so it is the view the task verifies.
    IView view = SampleConfiguration.open( SampleConfiguration.node( RootPCFTree.class, page ) );
    VerifyDialog.VerifyTask task = new VerifyDialog.VerifyTask( null, view, false, false, false );
    // The check runs on the event thread and fills the task's result tree.
    EventQueue.invokeAndWait( task::compileActiveResource );
    List<String> errors = new ArrayList<String>();
    SourceInfoTree result = task.getSourceInfoTree();
    // Only the direct children of the result tree are read, one display name each.
    for( int i = 0; i < result.getChildCount(); i++ ) {
      errors.add( ((SourceInfoTree)result.getChildAt( i )).getSourceInfoNode().getDisplayName() );
    }
    // Sorted in natural order so the comparison does not depend on the order the checks run in.
    errors.sort( null );
    return errors;
  }

  @Test(timeout = 120000)
  public void changeElementTypeMakesTheLabelATextInput() throws Exception {
    PCFEditorView view = (PCFEditorView)SampleConfiguration.open( SampleConfiguration.node( RootPCFTree.class, "ClaimSummaryDV" ) );
    AtomicReference<JMenuItem> change = new AtomicReference<JMenuItem>();
    EventQueue.invokeAndWait( () -> {
      // a click on the label selects it
      for( PLXMLNode widget : view.getPCFEditor().getAllWidgetsSortedById() ) {
        if( widget instanceof LabelNode ) {
          view.getPCFEditor().setSelection( widget );
        }
      }
      // The menu item is found by its text among the page editor's menu items.
      for( Object item : view.getPCFEditor().getPCFMenuItems() ) {
        if( item instanceof JMenuItem && "Change Element Type...".equals( ((JMenuItem)item).getText() ) ) {
          change.set( (JMenuItem)item );
        }
      }
    } );
    // Page Config > Change Element Type..., Text Input in the list of the types that may stand there, OK
    EventQueue.invokeLater( change.get()::doClick );
    JDialog dialog = StudioUser.dialog();
    EventQueue.invokeAndWait( () -> {
      JList list = SampleConfiguration.find( dialog, JList.class );
      for( int i = 0; i < list.getModel().getSize(); i++ ) {
        // Each list entry is a config manager; its managed class's simple name without "Node" is
        // compared, so TextInputNode matches "TextInput".
        if( "TextInput".equals( ((StudioPCFConfigManager)list.getModel().getElementAt( i )).getManagedClass().getSimpleName().replace( "Node", "" ) ) ) {
          list.setSelectedIndex( i );
        }
      }
    } );
    StudioUser.press( dialog, "OK" );
    SampleConfiguration.commitChanges();
    String page = FileUtils.readFileToString( new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" ), StandardCharsets.UTF_8 );
    assertFalse( page, page.contains( "<Label" ) );
    // The element keeps the label's id and its label text, only the element name changes.
    assertTrue( page, page.contains( "<TextInput\n        id=\"ClaimNumber\"\n        label=\"&quot;Notes&quot;\"/>" ) );
  }
}
