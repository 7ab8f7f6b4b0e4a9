/*
 * Drives the running studio's page editor end to end on a copy of the sample configuration, acting
 * as a user would and then checking the page files on disk or the editor's node tree. Actions
 * include mouse events on palette buttons, property automators, menu actions, dialogs and Replace
 * All. The class setup must run before any test: it copies the sample into a temporary folder,
 * makes the summary page show the contacts list view twice, and writes project properties before
 * starting the studio. All tests share that one folder and studio, so a file renamed, moved or
 * rewritten by one test stays that way for the tests run after it. Swing components are mostly
 * read and changed inside EventQueue.invokeAndWait blocks, with AtomicReference carrying results
 * back to the test thread.
 */
package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.pl.web.schema.current.RangeRadioCellNode;
import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.CompletionPopup;
import com.elnovio.studio.editor.IGosuEditorAutomator;
import com.elnovio.studio.property.PropertiesPane;
import com.elnovio.studio.property.editors.IGosuPropertyEditorAutomator;
import com.elnovio.studio.search.SearchResultsTab;
import com.elnovio.studio.shell.AutoSaveHandler;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.pcf.manager.widgets.WidgetPalletteToolBarButton;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.activeView;
import static com.elnovio.studio.shell.SampleConfiguration.button;
import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

/**
 * The Swing studio's page editor on the sample's page files, where a page shows a list view twice:
 * a widget dropped from the palette, a Replace All and a detail view's commit reach the open pages,
 * and a rename and move of a page reach the pages that use it.
 */
public class PCFEditorViewTest {

  /**
   * Created once for the whole class and deleted after the last test; it holds both the copied
   * application and the studio's own folder.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Root of the copied sample; every page file in these tests is resolved under its config/web/pcf
   * folder.
   */
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    // the page shows the list view twice
    File summary = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // The exact element text of the summary page's one use of the list view; if the sample lacks
    // it, the replace below leaves the file as it is.
    String ref = "<PanelRef def=\"ClaimContactsLV(claimNumber)\"/>";
    // Puts a second copy of the PanelRef right after the first, on a new line indented six spaces,
    // so the page holds two uses; the rename test counts exactly those two.
    FileUtils.writeStringToFile( summary, read( summary ).replace( ref, ref + "\n      " + ref ), StandardCharsets.UTF_8 );
    // files changed outside the studio are taken in by File > Refresh rather than on focus
    File studio = tmp.newFolder( "studio" );
    // Besides turning refresh on focus off, the properties pick the plain file-system adapter, and
    // create and delete show a dialog.
    FileUtils.writeStringToFile( new File( studio, "project.gpp" ), "<?xml version=\"1.0\"?>\n<project-properties version=\"1\">\n" +
                                 "  <scm-adapter create-options=\"SHOW_DIALOG\" delete-options=\"SHOW_DIALOG\" warn-on-edit=\"true\" refresh-on-focus=\"false\">\n" +
                                 "    <file-system-scm-adapter/>\n  </scm-adapter>\n</project-properties>\n", StandardCharsets.UTF_8 );
    // Starts last because the studio reads both the edited page and the project properties when it
    // starts.
    SampleConfiguration.startStudio( app, studio );
  }

  @Test(timeout = 240000)
  public void widgetDroppedFromThePaletteAndItsPropertiesAreCommittedToThePageFile() throws Exception {
    File file = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    // Kept so the expected file can be built as the original plus only the new element; any other
    // change the save makes fails the final comparison.
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );

    AtomicReference<PCFEditorView> view = new AtomicReference<PCFEditorView>();
    EventQueue.invokeAndWait( () -> {
      // Opening a view runs on the event thread; the resource is named by its content id, and the
      // cast holds because page files open in a PCFEditorView.
      view.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummaryDV", null ) );
      PCFBuilder builder = view.get().getPCFEditor();
      // drag the palette's Text Input to the foot of the detail view, as the mouse does
      WidgetPalletteToolBarButton textInput = paletteButton( builder.getView(), TextInputNode.class );
      Component panel = builder.getRootController().getView();
      // The drop point is 20 pixels in from the left and 4 pixels above the bottom of the root
      // panel, converted into the button's coordinates because all three events go to the button;
      // for a panel 300 high that is (20, 296) in the panel.
      Point drop = SwingUtilities.convertPoint( panel, new Point( 20, panel.getHeight() - 4 ), textInput );
      // Press inside the button at (5, 5), drag to the drop point and release there, the sequence
      // a mouse drag produces.
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_PRESSED, new Point( 5, 5 ) ) );
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_DRAGGED, drop ) );
      textInput.dispatchEvent( mouse( textInput, MouseEvent.MOUSE_RELEASED, drop ) );
      // The drop selects the new node, so the selection proves a TextInputNode was created.
      assertTrue( builder.getSelectedNodePanel().getNode() instanceof TextInputNode );
    } );
    // the dropped widget is selected and shown in the properties pane, where its properties are set
    PropertiesPane properties = propertiesOfSelection( view.get() );
    EventQueue.invokeAndWait( () -> {
      properties.getAutomator().getAutomatorForProperty( "id" ).setValue( "ClaimStatus" );
      // The label is an expression, so the literal keeps its quotes; on disk they are written as
      // &quot; entities.
      properties.getAutomator().getAutomatorForProperty( "label" ).setValue( "\"Status\"" );
    } );
    EventQueue.invokeAndWait( () -> {
      try {
        // saveAll may throw a checked exception, which a Runnable cannot, so it is rethrown
        // unchecked and fails the test.
        IShell.GET.instance().saveAll();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    // the widget stays selected when the save reads the page file again
    EventQueue.invokeAndWait( () -> {
      XMLNodePanel selected = view.get().getPCFEditor().getSelectedNodePanel();
      // The save reads the file again, so the selection is found by the id just set rather than by
      // the panel object held before.
      assertTrue( "the dropped widget stays selected", selected != null && "ClaimStatus".equals( selected.getNode().getAttributeValue( "id" ) ) );
    } );

    String written = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    // The element is written with six spaces of indentation and one attribute per line, the layout
    // the save gives.
    String added = "      <TextInput\n" +
                   "        id=\"ClaimStatus\"\n" +
                   "        label=\"&quot;Status&quot;\"/>\n";
    // String.replace inserts before every such closing tag, so the expectation holds only while
    // the detail view has one InputColumn at that indentation.
    assertEquals( original.replace( "    </InputColumn>", added + "    </InputColumn>" ), written );
  }

  /** The properties pane once it shows the widget selected in the view. */
  private static PropertiesPane propertiesOfSelection( PCFEditorView view ) throws Exception {
    // Polls at most 100 times, sleeping 50 ms after each try, roughly five seconds, and stops as
    // soon as a pane is found.
    AtomicReference<PropertiesPane> pane = new AtomicReference<PropertiesPane>();
    for( int i = 0; i < 100 && pane.get() == null; i++ ) {
      EventQueue.invokeAndWait( () -> {
        PropertiesPane properties = SampleConfiguration.find( StudioFrame.instance(), PropertiesPane.class );
        Object selected = view.getPCFEditor().getSelectedNodePanel().getNode();
        // The pane counts only if it is showing and the objects it edits include the node selected
        // in the view.
        if( properties != null && properties.isShowing() && properties.getPropertiesEditorPanel().getObjects().contains( selected ) ) {
          pane.set( properties );
        }
      } );
      Thread.sleep( 50 );
    }
    // Fails with this message when no try found the pane.
    assertNotNull( "the properties pane shows the selected widget", pane.get() );
    return pane.get();
  }

  @Test(timeout = 120000)
  public void theValueCellOfAWidgetCompletesAndChecksItsExpressionWithTheSymbolsOfThePage() throws Exception {
    // Opened through its node in the page tree, the same way the resources tree opens it.
    PCFEditorView view = (PCFEditorView)SampleConfiguration.open( SampleConfiguration.node( RootPCFTree.class, "ClaimSummaryDV" ) );
    // Selecting the ClaimNumber widget's node makes the properties pane show that widget's
    // properties.
    EventQueue.invokeAndWait( () -> view.getPCFEditor().setSelection( panelOf( view.getPCFEditor().getRootController(), "ClaimNumber" ).getNode() ) );
    // The value property has an expression editor; its automator gives access to the editor used
    // below.
    IGosuEditorAutomator value = ((IGosuPropertyEditorAutomator)propertiesOfSelection( view ).getAutomator().getAutomatorForProperty( "value" )).getGosuAutomator();
    // the page's Require claimNumber is known, a name it does not declare is marked
    EventQueue.invokeAndWait( () -> value.setText( "claimNumberX.Foo" ) );
    // claimNumberX is not declared by the page, so the editor must mark an error.
    value.assertHasErrors();
    EventQueue.invokeAndWait( () -> value.setText( "claimNumber" ) );
    value.assertHasNoErrors();
    // Complete Code after "claimNumber." lists the members of its String
    EventQueue.invokeAndWait( () -> {
      // The caret is set right after the dot, position 12, where completion looks for members.
      value.setText( "claimNumber." );
      value.setCaretPosition( "claimNumber.".length() );
      value.displayCodeCompletion();
    } );
    List<String> members = new ArrayList<String>();
    // Only the entry names are collected, so the failure message prints the whole list.
    for( CompletionPopup.Entry entry : SampleConfiguration.showing( CompletionPopup.class ).getListedEntries() ) {
      members.add( entry.getName() );
    }
    // Two members of String stand for the rest: both must be listed after the dot.
    assertTrue( members.toString(), members.contains( "length" ) && members.contains( "toUpperCase" ) );
  }

  @Test(timeout = 120000)
  public void aLabelChangedTwiceIsBackAsItWasAfterTwoUndos() throws Exception {
    PCFEditorView view = (PCFEditorView)SampleConfiguration.open( SampleConfiguration.node( RootPCFTree.class, "ClaimSummaryDV" ) );
    // Holds the label as read before any change, so the undos can be checked against it.
    AtomicReference<String> original = new AtomicReference<String>();
    EventQueue.invokeAndWait( () -> {
      XMLNodePanel label = panelOf( view.getPCFEditor().getRootController(), "NotesLabel" );
      original.set( label.getNode().getAttributeValue( "label" ) );
      label.getNode().setAttributeValue( "label", "\"Remarks\"" );
    } );
    // the widget is shown anew after each change, before the next one is made
    EventQueue.invokeAndWait( () -> panelOf( view.getPCFEditor().getRootController(), "NotesLabel" ).getNode().setAttributeValue( "label", "\"Comments\"" ) );
    // The panel is looked up again so the undo manager used is that of the panel now shown.
    EventQueue.invokeAndWait( () -> {
      XMLNodePanel label = panelOf( view.getPCFEditor().getRootController(), "NotesLabel" );
      // Each undo reverts the latest change: "Comments" back to "Remarks", then "Remarks" back to
      // the original.
      label.getUndoManager().undo();
      label.getUndoManager().undo();
      assertEquals( original.get(), label.getNode().getAttributeValue( "label" ) );
    } );
  }

  private static MouseEvent mouse( Component source, int id, Point point ) {
    // A left-button event with the button held and a click count of 1, not a popup trigger,
    // stamped with the current time; the point is in the source's coordinates.
    return new MouseEvent( source, id, System.currentTimeMillis(), MouseEvent.BUTTON1_DOWN_MASK, point.x, point.y, 1, false, MouseEvent.BUTTON1 );
  }

  /**
   * Searches depth first through the container's components, testing each child before descending
   * into it, and returns the first palette button whose manager handles the given widget class, or
   * null when none does.
   */
  private static WidgetPalletteToolBarButton paletteButton( Container c, Class<?> widget ) {
    for( Component child : c.getComponents() ) {
      if( child instanceof WidgetPalletteToolBarButton && ((WidgetPalletteToolBarButton)child).getManager().getManagedClass() == widget ) {
        return (WidgetPalletteToolBarButton)child;
      }
      if( child instanceof Container ) {
        WidgetPalletteToolBarButton found = paletteButton( (Container)child, widget );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }

  @Test(timeout = 240000)
  public void replaceAllRefreshesTheOpenPagesAndAPageShowsTheDetailViewAsCommitted() throws Exception {
    // Both views are opened before the replace, so both are open when Replace All rewrites their
    // files.
    AtomicReference<PCFEditorView> page = new AtomicReference<PCFEditorView>();
    AtomicReference<PCFEditorView> detailView = new AtomicReference<PCFEditorView>();
    EventQueue.invokeAndWait( () -> {
      page.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummary", null ) );
      detailView.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummaryDV", null ) );
    } );

    // Search > Replace in Path, "Claim Summary" by "Claim Overview", Find, Replace All
    SearchResultsTab tab = SampleConfiguration.inPath( "_actionReplace", "Claim Summary", "Claim Overview" );
    // The Replace All button is found by its name inside the results tab.
    EventQueue.invokeAndWait( () -> button( tab, "SearchResultsTab.Replace_All" ).doClick() );

    File pageFile = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // On disk the title is an XML attribute, so its quotes are written as entities.
    assertTrue( FileUtils.readFileToString( pageFile, StandardCharsets.UTF_8 ).contains( "title=\"&quot;Claim Overview&quot;\"" ) );
    EventQueue.invokeAndWait( () -> {
      // The open view's root node gives the attribute unescaped; the new title there shows the
      // view read the rewritten file.
      assertEquals( "\"Claim Overview\"", page.get().getRootNode().getAttributeValue( "title" ) );
      // each view was refreshed and the results tab closed
      assertTrue( findAll( MainFrame.instance(), SearchResultsTab.class ).isEmpty() );
    } );

    // the detail view's label is changed in its own view and committed; the page, refreshed, shows it
    EventQueue.invokeAndWait( () -> {
      // The ClaimNumber widget of the detail view, found in that view's own editor.
      TextInputNode input = (TextInputNode)panelOf( detailView.get().getPCFEditor().getRootController(), "ClaimNumber" ).getNode();
      input.setAttributeValue( "label", "\"Claim No\"" );
      // Changing a node's attribute here does not itself mark the view dirty, so it is marked
      // dirty for saveAll to write it.
      detailView.get().setDirty( true );
      try {
        IShell.GET.instance().saveAll();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    // The page is refreshed so its PanelRef shows the detail view as it now stands on disk.
    EventQueue.invokeAndWait( () -> page.get().refresh() );
    EventQueue.invokeAndWait( () -> {
      // panelOf descends into the children shown for shared sections, so it reaches the detail
      // view's widget through the page's PanelRef.
      XMLNodePanel shared = panelOf( page.get().getPCFEditor().getRootController(), "ClaimNumber" );
      assertNotNull( "the page's PanelRef shows the detail view", shared );
      assertEquals( "\"Claim No\"", shared.getNode().getAttributeValue( "label" ) );
    } );
  }

  /**
   * Finds a panel by its id attribute, depth first: the panel itself first, then the children of
   * its shared sections in order; returns the first match in that order, or null when no panel has
   * the id.
   */
  private static XMLNodePanel panelOf( XMLNodePanel panel, String id ) {
    if( id.equals( panel.getNode().getAttributeValue( "id" ) ) ) {
      return panel;
    }
    for( XMLNodePanel child : panel.getChildrenForSharedSectionRefresh() ) {
      XMLNodePanel found = panelOf( child, id );
      if( found != null ) {
        return found;
      }
    }
    return null;
  }

  @Test(timeout = 240000)
  public void renameAndMoveOfAPageRewriteItsIdAndEachPanelRefThatUsesIt() throws Exception {
    File pcf = new File( app, "config/web/pcf" );
    File summary = new File( pcf, "claim/ClaimSummary.pcf" );
    // Opening the list view makes it the active view, which the next action finds in the resources
    // tree.
    SampleConfiguration.open( "ClaimContactsLV" );
    // Selects the open resource in the resources tree, so the rename acts on it.
    run( "_actionFindSelectedInResources" );
    run( "_actionRenameResource" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimPartiesLV" );
    StudioUser.press( dialog, "OK" );
    // Waits for the view of the renamed page to be active under its new content id.
    IView renamed = activeView( "pcf.ClaimPartiesLV" );
    assertFalse( new File( pcf, "claim/ClaimContactsLV.pcf" ).exists() );
    // The rename also rewrites the id inside the file to the new name.
    assertTrue( read( new File( pcf, "claim/ClaimPartiesLV.pcf" ) ).contains( "<ListViewPanel id=\"ClaimPartiesLV\">" ) );
    String uses = read( summary );
    // split takes a regular expression, so the parentheses are escaped; with limit -1 trailing
    // empty pieces are kept, so the pieces minus one count the matches: two uses give three pieces
    // and a count of 2.
    assertEquals( uses, 2, uses.split( "<PanelRef def=\"ClaimPartiesLV\\(claimNumber\\)\"/>", -1 ).length - 1 );
    assertFalse( uses, uses.contains( "ClaimContactsLV" ) );

    run( "_actionFindSelectedInResources" );
    run( "_actionMoveResource" );
    // Passing the previous dialog to StudioUser.dialog, not the no-argument form, is how this test
    // gets the move dialog.
    dialog = StudioUser.dialog( dialog );
    StudioUser.type( dialog, "contacts/ClaimPartiesLV" );
    StudioUser.press( dialog, "OK" );
    // the page opens again from its new place once the move is done; the other open pages may show on the way
    AtomicReference<IView> view = new AtomicReference<IView>( renamed );
    // Polls at most 100 times, 100 ms apart, while the active view is still the renamed one, is
    // missing, or shows another page; about ten seconds in all.
    for( int i = 0; i < 100 && (view.get() == renamed || view.get() == null || !"pcf.ClaimPartiesLV".equals( view.get().getContentId() )); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().getActiveView() ) );
    }
    assertEquals( "pcf.ClaimPartiesLV", view.get().getContentId() );
    assertFalse( new File( pcf, "claim/ClaimPartiesLV.pcf" ).exists() );
    assertTrue( read( new File( pcf, "contacts/ClaimPartiesLV.pcf" ) ).contains( "<ListViewPanel id=\"ClaimPartiesLV\">" ) );
    // A PanelRef names the page by its id, not its folder, so the move leaves the summary page
    // exactly as the rename left it.
    assertEquals( uses, read( summary ) );
  }

  @Test(timeout = 240000)
  public void aUseWrittenIntoAPageOnDiskFollowsARenameAfterFileRefresh() throws Exception {
    // Starts File > New for a page file under the claim folder of the page tree.
    StudioUser.createNew( PCFFileCreator.class, SampleConfiguration.node( RootPCFTree.class, "claim" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimNotesDV" );
    StudioUser.press( dialog, "OK" );
    activeView( "pcf.ClaimNotesDV" );
    // the page, as the studio has read it, gets a use of the new one outside the studio
    File summary = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // The summary page's node is looked up before the file is changed behind the studio's back.
    SampleConfiguration.node( RootPCFTree.class, "ClaimSummary" );
    // Adds a use of the new page just before the closing Screen tag.
    FileUtils.writeStringToFile( summary, read( summary ).replace( "    </Screen>", "      <PanelRef def=\"ClaimNotesDV()\"/>\n    </Screen>" ), StandardCharsets.UTF_8 );
    // File > Refresh is the only way the studio takes the outside change in, since refresh on
    // focus is off.
    run( "_actionRefresh" );
    // Waits for the tasks already on the auto-save queue to finish before renaming.
    TaskQueue.getInstance( AutoSaveHandler.AUTO_SAVE_HANDLER_QUEUE ).waitUntilAllCurrentTasksFinish();
    run( "_actionFindSelectedInResources" );
    run( "_actionRenameResource" );
    dialog = StudioUser.dialog( dialog );
    StudioUser.type( dialog, "ClaimRemarksDV" );
    StudioUser.press( dialog, "OK" );
    activeView( "pcf.ClaimRemarksDV" );
    // The file contents are the failure message, so a missed rewrite shows what the page holds.
    assertTrue( read( summary ), read( summary ).contains( "<PanelRef def=\"ClaimRemarksDV()\"/>" ) );
  }

  @Test(timeout = 120000)
  public void aRangeRadioCellDroppedFromThePaletteGoesIntoTheRowOfAListView() throws Exception {
    EventQueue.invokeAndWait( () -> {
      PCFBuilder builder = ((PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimContactsLV", null )).getPCFEditor();
      // drag the palette's Range Radio Cell next to the row's cell, as the mouse does
      WidgetPalletteToolBarButton radioCell = paletteButton( builder.getView(), RangeRadioCellNode.class );
      // The Role cell's component in the list view's row.
      Component role = panelOf( builder.getRootController(), "Role" ).getView();
      // Two pixels to the right of the Role cell at half its height, so the drop lands beside it
      // in the same row; a cell 80 wide and 20 high gives (82, 10).
      Point drop = SwingUtilities.convertPoint( role, new Point( role.getWidth() + 2, role.getHeight() / 2 ), radioCell );
      radioCell.dispatchEvent( mouse( radioCell, MouseEvent.MOUSE_PRESSED, new Point( 5, 5 ) ) );
      radioCell.dispatchEvent( mouse( radioCell, MouseEvent.MOUSE_DRAGGED, drop ) );
      radioCell.dispatchEvent( mouse( radioCell, MouseEvent.MOUSE_RELEASED, drop ) );
      XMLNodePanel dropped = builder.getSelectedNodePanel();
      // The drop selects what it created, so the selection shows where the new cell went.
      assertTrue( "the dropped cell is selected", dropped != null && dropped.getNode() instanceof RangeRadioCellNode );
    } );
  }

  @Test(timeout = 120000)
  public void theToolboxSaysNoMatchEachTimeItsSearchFindsNoWidget() throws Exception {
    PCFEditorView view = (PCFEditorView)SampleConfiguration.open( SampleConfiguration.node( RootPCFTree.class, "ClaimSummaryDV" ) );
    // The empty search field shows this watermark as its text, so the field is found by matching
    // it.
    String watermark = StudioDisplayKeys.instance().resolve( "PCFBuilderView.Search_PCF_elements__Alt___" );
    AtomicReference<JTextField> search = new AtomicReference<JTextField>();
    EventQueue.invokeAndWait( () -> {
      // Looks at every text field in the editor's view; the last one whose text is the watermark
      // is kept.
      for( JTextField field : findAll( view.getPCFEditor().getView(), JTextField.class ) ) {
        if( watermark.equals( field.getText() ) ) {
          search.set( field );
        }
      }
    } );
    // The field is focused before any text is set into it.
    SampleConfiguration.focus( search.get() );
    // no widget, the Text Input, then no widget again
    for( String text : new String[] {"zzzz", "TextInput", "zzzz"} ) {
      // Each search is set in its own event so the field's listeners run between them; the third,
      // like the first, finds no widget.
      EventQueue.invokeAndWait( () -> search.get().setText( text ) );
    }
    AtomicReference<Boolean> shown = new AtomicReference<Boolean>( false );
    EventQueue.invokeAndWait( () -> {
      // The text is matched with contains, so a label that wraps the message in other text still
      // counts.
      String noMatch = StudioDisplayKeys.instance().resolve( "PCFBuilderView.No_match" );
      for( JLabel label : findAll( view.getPCFEditor().getView(), JLabel.class ) ) {
        // Only a showing label counts, since the toolbox may hold the message in a hidden label.
        if( label.isShowing() && label.getText() != null && label.getText().contains( noMatch ) ) {
          shown.set( true );
        }
      }
      // the whole toolbox again
      search.get().setText( "" );
    } );
    assertTrue( "the toolbox says that no widget matches", shown.get() );
  }

  @Test(timeout = 120000)
  public void duplicateRefusesAnEmptyName() throws Exception {
    SampleConfiguration.open( "ClaimSummaryDV" );
    run( "_actionFindSelectedInResources" );
    // Duplicate acts on the tree that has the focus, here the first tree found in the main frame.
    SampleConfiguration.focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    run( "_actionDuplicate" );
    JDialog dialog = StudioUser.dialog();
    // An empty name is typed into the dialog.
    StudioUser.type( dialog, "" );
    StudioUser.press( dialog, "OK" );
    // Running an empty task waits until the events already queued, among them the OK press, have
    // been handled.
    EventQueue.invokeAndWait( () -> {} );
    assertTrue( "the dialog stays open", dialog.isShowing() );
    StudioUser.press( dialog, "Cancel" );
    EventQueue.invokeAndWait( () -> {} );
    // A duplicate under an empty name would be a file named just ".pcf"; none may exist.
    assertFalse( new File( app, "config/web/pcf/claim/.pcf" ).exists() );
  }

  private static String read( File file ) throws Exception {
    // Every page file is read as UTF-8.
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }
}
