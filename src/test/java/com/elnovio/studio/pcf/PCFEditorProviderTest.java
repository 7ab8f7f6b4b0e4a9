/*
 * Drives the page editor end to end through its Swing parts on the sample project that
 * SampleProject sets up. Each test opens a page file under app, acts on the PCFBuilder's widget
 * panels, its menus, dialogs or the Text tab, and then checks the file on disk, the builder's
 * verification errors, or what the window draws. Edits run on the event thread through
 * invokeAndWait. An empty invokeAndWait or SampleProject.idle follows so that queued events, such
 * as verification, have run before results are read. Tests that click real windows are skipped
 * when the environment is headless.
 */
package com.elnovio.studio.pcf;

import com.elnovio.pcf.api.IVerificationError;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.pcf.manager.property.TagValueEditorPanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanel;
import com.elnovio.studio.pcf.manager.widgets.XMLNodePanelView;
import com.elnovio.studio.pcf.property.PropertiesPCFHelper;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.psi.xml.XmlTag;
import com.intellij.ui.content.Content;
import javassist.util.proxy.ProxyFactory;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JRootPane;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;
import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.GraphicsEnvironment;
import java.awt.MouseInfo;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

public class PCFEditorProviderTest extends SampleProject {

  /** Opens the page file as the start opens a file given on its command line and returns its builder. */
  private static PCFBuilder open( File pcf ) {
    // Reaches the builder through the file editor's view, so the cast fails with
    // ClassCastException if that view is not a PCFEditorView.
    return ((PCFEditorView)SampleProject.open( pcf, PCFFileEditor.class ).getView()).getBuilder();
  }

  /** A new page file of the name, the sample's ClaimSummaryDV with the value of its input given. */
  private static File page( String name, String value ) throws Exception {
    // Overwrites any file of that name, so a test can make a page again under a name it has just
    // deleted.
    File pcf = new File( app, "config/web/pcf/claim/" + name + ".pcf" );
    // Read from stubs/app relative to the working directory rather than from app, so the copy
    // starts from the stub's text even after other tests have edited ClaimSummaryDV under app.
    String dv = FileUtils.readFileToString( new File( "stubs/app/config/web/pcf/claim/ClaimSummaryDV.pcf" ), StandardCharsets.UTF_8 );
    // Every occurrence of ClaimSummaryDV is renamed, the page id included, but only the exact text
    // value="claimNumber" gets the new value; for example page("NotesDV", "claimNumberX.Foo")
    // yields an input whose value cannot be resolved.
    FileUtils.writeStringToFile( pcf, dv.replace( "ClaimSummaryDV", name ).replace( "value=\"claimNumber\"", "value=\"" + value + "\"" ), StandardCharsets.UTF_8 );
    return pcf;
  }

  /**
   * Returns the first panel, in the map's iteration order, whose tag has the id; comparing as
   * id.equals lets tags without an id attribute pass without a NullPointerException.
   */
  private static XMLNodePanel panelWithId( PCFBuilder builder, String id ) {
    for( XMLNodePanel panel : builder.getNodeToPanelMap().values() ) {
      if( id.equals( panel.getXmlTag().getAttributeValue( "id" ) ) ) return panel;
    }
    // No panel with that id fails the test, with the id as the message.
    throw new AssertionError( id );
  }

  @Test
  public void selectedWidgetsPropertyIsWrittenAndItsMistakeMarked() throws Exception {
    // Edits the shared sample page in place, so the expected text is derived from the text read
    // before the edit.
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String before = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    PCFBuilder builder = open( pcf );
    XMLNodePanel input = panelWithId( builder, "ClaimNumber" );
    SwingUtilities.invokeAndWait( () -> {
      // a click on the widget shows its properties
      builder.setSelection( input, false, true );
      assertNotNull( PropertiesPCFHelper.getSelectedPropertiesPanel( project() ) );
      // the properties pane writes an edited value to the widget's tag this way
      PCFPsiUtil.setAttributeValue( input.getXmlTag(), "label", "\"Claim No\"" );
    } );
    assertEquals( before.replace( "&quot;Claim Number&quot;", "&quot;Claim No&quot;" ), FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 ) );

    // a widget without its required id is marked once the editor's verification has run again
    SwingUtilities.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( input.getXmlTag(), "id", null ) );
    // Lets the verification queued by removing the id run before the errors are read.
    SwingUtilities.invokeAndWait( () -> { } );
    // The tag is read again from the panel, and its panel is looked up through the map, so the
    // errors belong to the panel the builder holds for that tag now.
    XmlTag tag = input.getXmlTag();
    assertFalse( builder.getErrors( builder.getNodeToPanelMap().get( tag ) ).isEmpty() );
  }

  @Test
  public void theLabelTabOfADividerWritesItsOwnTagAndNotTheFirstDividerBeforeIt() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/DividedMenuLinks.pcf" );
    // Two empty dividers with a MenuItem between them: writing to the second must leave the first,
    // which comes earlier in the tag, still empty.
    FileUtils.writeStringToFile( pcf, "<PCF>\n  <MenuLinks id=\"DividedMenuLinks\">\n    <MenuItemDivider/>\n    <MenuItem label=\"&quot;Two&quot;\"/>\n"
      + "    <MenuItemDivider/>\n  </MenuLinks>\n</PCF>\n", StandardCharsets.UTF_8 );
    PCFBuilder builder = open( pcf );
    XmlTag[] dividers = panelWithId( builder, "DividedMenuLinks" ).getXmlTag().findSubTags( "MenuItemDivider" );
    // the text of the second divider's Label tab, as the tab writes it once typing pauses
    SwingUtilities.invokeAndWait( () -> new TagValueEditorPanel( builder.getNodeToPanelMap().get( dividers[1] ) ).setContentText( "Second" ) );
    assertEquals( "Second", dividers[1].getValue().getText() );
    assertEquals( "", dividers[0].getValue().getText() );
  }

  @Test
  public void aPropertyEditRedoneFromTheEditMenuIsNotWrittenBackByThePropertiesPane() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    PCFBuilder builder = open( pcf );
    // The title is set, undone and then redone, so after the redo the file holds R1 while the
    // properties pane may still show the value it had before the redo.
    SwingUtilities.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( panelWithId( builder, "ClaimSummary" ).getXmlTag(), "title", "\"R1\"" ) );
    SampleProject.choose( pcf, "Edit", "Undo" );
    SampleProject.idle();
    // the page clicked, Edit > Redo, then each field of the properties pane left as a click elsewhere leaves it
    SwingUtilities.invokeAndWait( () -> builder.setSelection( panelWithId( builder, "ClaimSummary" ), false, true ) );
    SampleProject.choose( pcf, "Edit", "Redo" );
    SampleProject.idle();
    SwingUtilities.invokeAndWait( () -> {
      // Sends focusLost to every component of every content of the properties tool window; a field
      // that wrote back its own stale value on losing focus would replace R1 in the saved text.
      for( Content pane : PropertiesPCFHelper.getPropertiesToolWindow( project() ).getContentManager().getContents() ) {
        for( JComponent field : SampleConfiguration.findAll( pane.getComponent(), JComponent.class ) ) {
          for( FocusListener listener : field.getFocusListeners() ) listener.focusLost( new FocusEvent( field, FocusEvent.FOCUS_LOST ) );
        }
      }
    } );
    String text = SampleProject.saved( pcf );
    assertTrue( text, text.contains( "title=\"&quot;R1&quot;\"" ) );
  }

  @Test
  public void codeOfAPropertyThatNamesNoPropertyOfTheIteratorsElementIsMarkedOnTheWidgetAndInTheText() throws Exception {
    File pcf = new File( app, "config/web/pcf/claim/ClaimContactsLV.pcf" );
    PCFBuilder builder = open( pcf );
    XMLNodePanel cell = panelWithId( builder, "Role" );
    SwingUtilities.invokeAndWait( () -> PCFPsiUtil.setAttributeValue( cell.getXmlTag(), "value", "contact.Bogus" ) );
    SampleProject.idle();
    // Expected at the end of the widget's full message and, after the line number of the Role
    // cell, in the Text tab's tooltip.
    String message = "No property Bogus on java.lang.String";
    Set<IVerificationError> errors = builder.getErrors( builder.getNodeToPanelMap().get( cell.getXmlTag() ) );
    assertTrue( String.valueOf( errors ), errors.stream().anyMatch( e -> e.getFullMessage().endsWith( message ) ) );
    JComponent text = SampleProject.open( pcf, TextEditor.class ).getEditor().getContentComponent();
    assertTrue( text.getToolTipText(), text.getToolTipText().contains( "line 18: " + message ) );
  }

  @Test
  public void anAttributeTypedInTheTextTabIsMarkedOnTheWidgetWithoutASave() throws Exception {
    File pcf = page( "TypedDV", "claimNumber" );
    PCFBuilder builder = open( pcf );
    // typed in the Text tab, then back to the page editor
    SampleProject.typeInTextTab( pcf, "value=", "bogusAttr=\"x\" " );
    Set<IVerificationError> errors = builder.getErrors( panelWithId( builder, "ClaimNumber" ) );
    assertTrue( String.valueOf( errors ), errors.stream().anyMatch( e -> e.getFullMessage().contains( "Unknown attribute bogusAttr" ) ) );
  }

  @Test
  public void aPageWhoseLinesEndInCrLfKeepsThemOnEveryLineWhenTypedInAndSaved() throws Exception {
    File pcf = page( "CrLfDV", "claimNumber" );
    // Every line of the copy is made to end in CRLF before it is opened, so the typed "\n" must be
    // saved as "\r\n" too.
    String text = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 ).replace( "\n", "\r\n" );
    FileUtils.writeStringToFile( pcf, text, StandardCharsets.UTF_8 );
    SampleProject.typeInTextTab( pcf, "</PCF>", "<!-- typed -->\n" );
    assertEquals( text.replace( "</PCF>", "<!-- typed -->\r\n</PCF>" ), SampleProject.saved( pcf ) );
  }

  @Test
  public void aPageDeletedWithUnsavedTextAndMadeAgainUnderItsNameKeepsItsNewTextAtStudioCompile() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File pcf = page( "MadeAgainDV", "claimNumber" );
    SampleProject.typeInTextTab( pcf, "</PCF>", "<!-- typed -->\n" );
    // Edit > Delete of the page chosen in the project view of another page's window, then a page of its name made again
    File window = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    // The page is chosen in the project view of ClaimSummary's window, so Edit > Delete acts on
    // the file and not on an open editor of it.
    SampleProject.select( SampleProject.frame( SampleProject.open( window, FileEditor.class ) ), pcf );
    SampleProject.choose( window, "Edit", "Delete" );
    StudioUser.press( StudioUser.dialog(), "OK" );
    // Waits up to ten seconds (100 polls of 100 ms) for the deletion to reach the disk before the
    // file is made again.
    for( int i = 0; i < 100 && pcf.exists(); i++ ) Thread.sleep( 100 );
    String made = FileUtils.readFileToString( page( "MadeAgainDV", "claimNumber" ), StandardCharsets.UTF_8 );
    // After the compile, the file must still hold the text just made, not the unsaved text typed
    // into the deleted page.
    SampleProject.compiled( pcf );
    assertEquals( made, FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void theErrorTooltipOfAWidgetKeepsEveryLetterWhereItWraps() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    PCFFileEditor editor = SampleProject.open( page( "NotesDV", "claimNumberX.Foo" ), PCFFileEditor.class );
    XMLNodePanelView input = panelWithId( ((PCFEditorView)editor.getView()).getBuilder(), "ClaimNumber" ).getView();
    // the pointer held on the widget, then put back where it was
    SwingUtilities.invokeAndWait( () -> SampleProject.frame( editor ).toFront() );
    // The pointer's place is kept so it can be put back after the Robot has held it over the
    // widget, five pixels in from its corner.
    Point at = input.getLocationOnScreen(), pointer = MouseInfo.getPointerInfo().getLocation();
    Robot robot = new Robot();
    robot.mouseMove( at.x + 5, at.y + 5 );
    robot.waitForIdle();
    Component glass = ((JRootPane)SwingUtilities.getAncestorOfClass( JRootPane.class, input )).getGlassPane();
    List<String> drawn = new ArrayList<>();
    BufferedImage image = new BufferedImage( glass.getWidth(), glass.getHeight(), BufferedImage.TYPE_INT_ARGB );
    // The glass pane, where the tooltip is drawn, is painted into an off-screen image through a
    // graphics that records every string drawn.
    SwingUtilities.invokeAndWait( () -> glass.paint( recording( image.createGraphics(), drawn ) ) );
    robot.mouseMove( pointer.x, pointer.y );
    robot.waitForIdle();
    // Wrapped pieces are joined with spaces and runs of whitespace collapsed, so "Could not
    // resolve" and "symbol for : claimNumberX", drawn on two lines, read as one sentence.
    String tooltip = String.join( " ", drawn ).replaceAll( "\\s+", " " );
    assertTrue( tooltip, tooltip.contains( "Could not resolve symbol for : claimNumberX" ) );
  }

  /** Draws as the graphics given does and keeps each string drawn, also by the graphics it creates. */
  private static Graphics2D recording( Graphics2D g, List<String> drawn ) {
    // The proxy subclasses the abstract Graphics2D and forwards each call by reflection to the
    // graphics given, which does the actual drawing.
    ProxyFactory factory = new ProxyFactory();
    factory.setSuperclass( Graphics2D.class );
    try {
      return (Graphics2D)factory.create( new Class[0], new Object[0], ( self, method, proceed, args ) -> {
        // Only the drawString overloads whose first argument is a String are recorded; the others
        // are forwarded without being kept.
        if( method.getName().equals( "drawString" ) && args[0] instanceof String ) drawn.add( (String)args[0] );
        Object result = method.invoke( g, args );
        // Graphics made by create are wrapped in turn, so strings drawn by child components
        // painting on their own copies are recorded as well.
        return method.getName().equals( "create" ) ? recording( (Graphics2D)result, drawn ) : result;
      } );
    }
    catch( ReflectiveOperationException e ) {
      // Reflective failures while making the proxy are rethrown unchecked, since the lambda passed
      // to invokeAndWait cannot throw checked exceptions.
      throw new RuntimeException( e );
    }
  }

  @Test
  public void duplicateWritesACopyOfTheSelectedWidgetAfterIt() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File pcf = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    PCFBuilder builder = open( pcf );
    SwingUtilities.invokeAndWait( () -> builder.setSelection( panelWithId( builder, "NotesLabel" ), false, true ) );
    // Tools > Studio > Duplicate, then File > Save All
    SampleProject.studio( pcf, "Duplicate" );
    SampleProject.choose( pcf, "File", "Save All" );
    SwingUtilities.invokeAndWait( () -> { } );
    // Six spaces of indent and one attribute per line: the copy must follow the original directly,
    // with both the last children of the InputColumn.
    String label = "      <Label\n        id=\"NotesLabel\"\n        label=\"&quot;Notes&quot;\"/>\n";
    String text = FileUtils.readFileToString( pcf, StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( label + label + "    </InputColumn>" ) );
  }

  /** Closes the window of the page file as its close button does. */
  private static void closeWindow( File pcf ) throws Exception {
    // Opening a file that is already open returns its editor, whose frame then receives the same
    // WINDOW_CLOSING event its close button sends.
    JFrame frame = SampleProject.frame( SampleProject.open( pcf, PCFFileEditor.class ) );
    SwingUtilities.invokeAndWait( () -> frame.dispatchEvent( new WindowEvent( frame, WindowEvent.WINDOW_CLOSING ) ) );
    // Lets the close, including any write of the page, finish before the caller goes on.
    SampleProject.idle();
  }

  @Test
  public void aPageWindowClosedHearsNoMoreOfItsPanelsSoThatClosingAnotherPageLogsNothing() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File dv = page( "ClosedPageDV", "claimNumber" );
    File pcf = new File( app, "config/web/pcf/claim/ClosedPage.pcf" );
    FileUtils.writeStringToFile( pcf, FileUtils.readFileToString( new File( "stubs/app/config/web/pcf/claim/ClaimSummary.pcf" ), StandardCharsets.UTF_8 ).replace( "ClaimSummary", "ClosedPage" ), StandardCharsets.UTF_8 );
    List<Throwable> logged = new ArrayList<>();
    // Uncaught exceptions are collected instead of being logged, and the previous handler is put
    // back in finally even when the test fails.
    Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
    Thread.setDefaultUncaughtExceptionHandler( ( thread, e ) -> logged.add( e ) );
    try {
      // the page's second PanelRef chosen and its window closed, then opened again and that PanelRef deleted
      for( boolean delete : new boolean[]{false, true} ) {
        PCFBuilder builder = open( pcf );
        SwingUtilities.invokeAndWait( () -> {
          for( XMLNodePanel panel : builder.getNodeToPanelMap().values() ) {
            if( "ClaimContactsLV(claimNumber)".equals( panel.getXmlTag().getAttributeValue( "def" ) ) ) builder.setSelection( panel, false, true );
          }
          // doDelete acts on the selection, so it must follow setSelection in the same event.
          if( delete ) builder.doDelete();
        } );
        closeWindow( pcf );
      }
      // a label of the page's panel deleted and that panel's window closed, which writes it
      PCFBuilder builder = open( dv );
      SwingUtilities.invokeAndWait( () -> {
        builder.setSelection( panelWithId( builder, "NotesLabel" ), false, true );
        builder.doDelete();
      } );
      closeWindow( dv );
    }
    finally {
      Thread.setDefaultUncaughtExceptionHandler( handler );
    }
    assertFalse( FileUtils.readFileToString( dv, StandardCharsets.UTF_8 ).contains( "NotesLabel" ) );
    // Any exception thrown by a closed window's panels while the other page was edited or closed
    // would appear in this list.
    assertEquals( "[]", logged.toString() );
  }

  @Test
  public void hideIncludedSectionsRedrawsTheOpenPageEditors() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    PCFBuilder builder = open( new File( app, "config/web/pcf/claim/ClaimSummary.pcf" ) );
    // The number of panels shown before hiding is what showing the included sections must bring
    // back.
    int shown = builder.getNodeToPanelMap().size();
    SwingUtilities.invokeAndWait( () -> {
      // Tools > Studio > Hide included sections in the window of the page
      JMenu studio = (JMenu)SampleProject.item( new File( app, "config/web/pcf/claim/ClaimSummary.pcf" ), "Tools", "Studio" );
      SampleProject.click( SampleProject.item( studio, "Hide included sections" ) );
      assertTrue( builder.getNodeToPanelMap().size() < shown );
      SampleProject.click( SampleProject.item( studio, "Show included sections" ) );
      assertEquals( shown, builder.getNodeToPanelMap().size() );
    } );
  }

  @Test
  public void newPCFRefusesAPageIdThatExistsAndCreatesANewOneWithItsRootAndWidget() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File claim = new File( app, "config/web/pcf/claim" );
    SampleProject.studio( new File( claim, "ClaimSummary.pcf" ), "New PCF" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimSummary" );
    StudioUser.press( dialog, "OK" );
    JDialog refusal = StudioUser.dialog( dialog );
    // The refusal comes as a second dialog over the first, which stays open so the name can be
    // typed again.
    assertEquals( "A PCF file with the name ClaimSummary already exists.", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );

    // a detail view of a new name, whose file name takes the suffix of its kind
    StudioUser.type( dialog, "ClaimNotes" );
    SwingUtilities.invokeAndWait( () -> {
      JTree kinds = SampleProject.find( dialog, JTree.class, null );
      for( int i = 0; i < kinds.getRowCount(); i++ ) {
        Object kind = ((DefaultMutableTreeNode)kinds.getPathForRow( i ).getLastPathComponent()).getUserObject();
        // Selects the row whose user object is the DetailViewPanel template, by identity; if no
        // row holds it, the default kind stays selected.
        if( kind == PCFFileTemplate.DetailViewPanel ) kinds.setSelectionRow( i );
      }
    } );
    StudioUser.press( dialog, "OK" );
    // The name typed was ClaimNotes; the DV suffix of the detail view kind is expected in the file
    // name.
    String text = SampleProject.created( new File( claim, "ClaimNotesDV.pcf" ) );
    assertTrue( text, text.startsWith( "<?xml version=\"1.0\"?>\n<PCF" ) );
    assertTrue( text, text.contains( "<DetailViewPanel id=\"ClaimNotesDV\"/>" ) && text.trim().endsWith( "</PCF>" ) );
  }

  @Test
  public void newPCFIsNotOfferedInAFolderBesideThePageFolderWhoseNameBeginsAlike() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    // pcf2 begins like the page folder pcf, so a check on the path's prefix alone would offer New
    // PCF here.
    File notes = new File( app, "config/web/pcf2/notes.txt" );
    FileUtils.writeStringToFile( notes, "notes\n", StandardCharsets.UTF_8 );
    List<String> offered = new ArrayList<>();
    SwingUtilities.invokeAndWait( () -> {
      JMenu studio = (JMenu)SampleProject.item( notes, "Tools", "Studio" );
      // Selecting the menu and then releasing it lets the menu update its items before their
      // enabled state is read.
      studio.setSelected( true );
      studio.setSelected( false );
      for( int i = 0; i < studio.getItemCount(); i++ ) {
        // Separators are null items in a JMenu, so they are skipped.
        if( studio.getItem( i ) != null && studio.getItem( i ).isEnabled() ) offered.add( studio.getItem( i ).getText() );
      }
    } );
    assertFalse( offered.toString(), offered.contains( "New PCF" ) );
  }

  @Test
  public void newPCFFolderIsMadeInTheFolderOfThePage() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    SampleProject.studio( new File( app, "config/web/pcf/claim/ClaimSummary.pcf" ), "New PCF Folder" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "notes" );
    StudioUser.press( dialog, "OK" );
    File folder = new File( app, "config/web/pcf/claim/notes" );
    // The folder is made after the dialog closes, so it is polled for up to ten seconds.
    for( int i = 0; i < 100 && !folder.isDirectory(); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( folder.isDirectory() );
  }

  @Test
  public void aWidgetDisabledFromThePopupMenuShowsAsUnusedInTheTextTabUntilEnabledAgain() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File pcf = page( "DisabledDV", "claimNumber" );
    PCFBuilder builder = open( pcf );
    JComponent text = SampleProject.open( pcf, TextEditor.class ).getEditor().getContentComponent();
    popup( builder, "ClaimNumber", "Disable element" );
    // String.valueOf turns a missing tooltip into "null", so the check fails with a message
    // instead of a NullPointerException.
    assertTrue( text.getToolTipText(), String.valueOf( text.getToolTipText() ).contains( "Disabled element TextInput with ID ClaimNumber" ) );
    popup( builder, "ClaimNumber", "Enable element" );
    assertFalse( text.getToolTipText(), String.valueOf( text.getToolTipText() ).contains( "Disabled element" ) );
  }

  /** Chooses the item of the page editor's popup menu (as a right click shows it) on the widget with the id. */
  private static void popup( PCFBuilder builder, String id, String item ) throws Exception {
    // Selects the widget and then shows the popup at five pixels into the builder's view, as a
    // right click there would.
    SwingUtilities.invokeAndWait( () -> {
      builder.setSelection( panelWithId( builder, id ), false, true );
      PCFBuilderContextMenuHandler.INSTANCE.displayContextMenu( builder.getView(), 5, 5, builder.getView() );
    } );
    JPopupMenu menu = SampleConfiguration.showing( JPopupMenu.class );
    // doClick(0) chooses the item without holding it pressed; idle then lets the action's effects
    // reach the Text tab.
    SwingUtilities.invokeAndWait( () -> SampleProject.find( menu, JMenuItem.class, item ).doClick( 0 ) );
    SampleProject.idle();
  }
}
