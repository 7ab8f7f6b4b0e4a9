/*
 * Exercises the Code menu actions of the Gosu editor on classes written into a copied sample, with
 * the studio started once for the class. Each test opens a class through open or type, runs an
 * action by its id, and reads what it produced: a popup found through showing, the editor's
 * selection, caret line or text, the parse issues, or files on disk. type replaces the text of the
 * single Scratch class each time, so tests that use it do not depend on what was typed there
 * earlier. The rename and move test changes Helper on disk for the rest of the class.
 */
package com.elnovio.studio.editor;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.project.ColorPanel;
import com.elnovio.studio.project.ProjectProperties;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.SettingsDialog;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.gosuclass.GosuTemplateCreator;
import com.elnovio.studio.shell.gosuclass.GosuTemplateView;
import com.elnovio.studio.shell.gosuclass.RootGosuClassResourceTree;
import com.elnovio.studio.typeinfo.CallHierarchyPanel;
import com.elnovio.studio.typeinfo.InheritanceHierarchyPanel;
import gw.lang.parser.IParseIssue;
import gw.lang.parser.exceptions.ParseResultsException;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.Style;
import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.activeView;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static com.elnovio.studio.shell.SampleConfiguration.showing;
import static org.junit.Assert.*;

/**
 * The Code menu on Gosu classes of the sample: a shape, a square that overrides its area, an
 * enhancement of the shape and a helper the square calls; scratch code is typed into a class of
 * its own.
 */
public class GosuEditorCodeMenuTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    // The classes are written under config/gsrc/sample after the copy and before startStudio, so
    // the studio has them from the start.
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    write( "Shape.gs", "package sample\n\nclass Shape {\n\n  function area() : int {\n    return 0\n  }\n\n" +
                       "  function scaled(factor : int) : int {\n    return area() * factor\n  }\n}\n" );
    // Square overrides area and calls Helper.squared(2), the use that rename and move must
    // rewrite.
    write( "Square.gs", "package sample\n\nclass Square extends Shape {\n\n  override function area() : int {\n" +
                        "    return Helper.squared(2)\n  }\n}\n" );
    write( "ShapeEnhancement.gsx", "package sample\n\nenhancement ShapeEnhancement : sample.Shape {\n\n" +
                                   "  function twice() : int {\n    return this.area() * 2\n  }\n}\n" );
    // renamed and moved
    write( "Helper.gs", "package sample\n\nclass Helper {\n\n  static function squared(n : int) : int {\n    return n * n\n  }\n}\n" );
    // An empty class; type replaces its whole text with each snippet.
    write( "Scratch.gs", "package sample\n\nclass Scratch {\n}\n" );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  private static void write( String name, String source ) throws Exception {
    FileUtils.writeStringToFile( new File( app, "config/gsrc/sample/" + name ), source, StandardCharsets.UTF_8 );
  }

  /** Opens the class in its view and gives the view's editor the focus, with the caret before the mark. */
  private static GosuEditor open( String type, String mark ) throws Exception {
    AtomicReference<GosuEditor> editor = new AtomicReference<GosuEditor>();
    EventQueue.invokeAndWait( () -> {
      // The resource is opened on the event dispatch thread by type name, and its view is taken to
      // be a class view.
      IView view = IShell.GET.instance().editResource( (Class)null, type, new Object[0] );
      editor.set( ((GosuClassView)view).getEditor() );
    } );
    SampleConfiguration.focus( editor.get().getEditor() );
    // The caret goes before the first occurrence of mark. A mark missing from the text gives -1,
    // and setCaretPosition then throws.
    EventQueue.invokeAndWait( () -> editor.get().getEditor().setCaretPosition( editor.get().getText().indexOf( mark ) ) );
    return editor.get();
  }

  /** Opens the scratch class with the text in a function of it and the caret where the text has a |. */
  private static GosuEditor type( String text ) throws Exception {
    GosuEditor editor = open( "sample.Scratch", "class" );
    // The text becomes the body of function f. The | is removed and the caret is placed at its
    // index, so "s.to|" leaves the caret right after "s.to".
    String source = "package sample\n\nclass Scratch {\n  function f() {\n" + text + "\n  }\n}\n";
    EventQueue.invokeAndWait( () -> {
      editor.getEditor().setText( source.replace( "|", "" ) );
      editor.getEditor().setCaretPosition( source.indexOf( '|' ) );
    } );
    return editor;
  }

  /** Presses the key in the focused editor. */
  private static void press( GosuEditor editor, int key, int modifiers ) throws Exception {
    // A KEY_PRESSED event with CHAR_UNDEFINED is dispatched straight to the editor's text
    // component, as for a key that types nothing.
    EventQueue.invokeAndWait( () -> editor.getEditor().dispatchEvent(
      new KeyEvent( editor.getEditor(), KeyEvent.KEY_PRESSED, System.currentTimeMillis(), modifiers, key, KeyEvent.CHAR_UNDEFINED ) ) );
  }

  /** The text of the info popup that shows. */
  private static String info() throws Exception {
    JPopupMenu popup = showing( JPopupMenu.class );
    StringBuilder text = new StringBuilder();
    EventQueue.invokeAndWait( () -> {
      for( JLabel label : findAll( popup, JLabel.class ) ) {
        text.append( label.getText() );
      }
      // Hidden after reading, so the next call finds the next info popup rather than this one.
      popup.setVisible( false );
    } );
    return text.toString();
  }

  /** The texts of the list rows of the popup. */
  private static List<String> rows( JPopupMenu popup ) throws Exception {
    List<String> rows = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      JList<?> list = findAll( popup, JList.class ).get( 0 );
      for( int i = 0; i < list.getModel().getSize(); i++ ) {
        rows.add( String.valueOf( list.getModel().getElementAt( i ) ) );
      }
    } );
    return rows;
  }

  /** Types the name into the popup's field and presses Enter once the list shows what matches it. */
  private static void choose( JPopupMenu popup, String name ) throws Exception {
    JTextField field = findAll( popup, JTextField.class ).get( 0 );
    JList<?> list = findAll( popup, JList.class ).get( 0 );
    // The model before typing is kept. The wait ends once the list has a new, non-empty model, for
    // up to 10 s, so Enter acts on the filtered list.
    Object before = list.getModel();
    EventQueue.invokeAndWait( () -> field.setText( name ) );
    for( int i = 0; i < 100 && (list.getModel() == before || list.getModel().getSize() == 0); i++ ) {
      Thread.sleep( 100 );
    }
    EventQueue.invokeAndWait( () -> field.dispatchEvent( new KeyEvent( field, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n' ) ) );
  }

  /** The text selected in the class's view once it is the active one. */
  private static String selection( String contentId ) throws Exception {
    GosuEditor editor = ((GosuClassView)activeView( contentId )).getEditor();
    AtomicReference<String> text = new AtomicReference<String>();
    // The selected text is read on the event dispatch thread; it is null when nothing is selected.
    EventQueue.invokeAndWait( () -> text.set( editor.getEditor().getSelectedText() ) );
    return text.get();
  }

  @Test(timeout = 120000)
  public void completeCodeListsTheMembersBeforeTheCaretAndCompleteValueTheTypelistsCodesOrADate() throws Exception {
    // The caret follows "s.to", so only members starting with "to" are listed and length must not
    // be.
    GosuEditor editor = type( "    var s = \"abc\"\n    s.to|" );
    run( "_actionCompleteCode" );
    JPopupMenu popup = showing( CompletionPopup.class );
    List<String> listed = rows( popup );
    assertTrue( listed.toString(), listed.stream().anyMatch( r -> r.startsWith( "toUpperCase" ) ) && !listed.stream().anyMatch( r -> r.startsWith( "length" ) ) );
    EventQueue.invokeAndWait( () -> {
      JList<?> list = findAll( popup, JList.class ).get( 0 );
      for( int i = 0; i < list.getModel().getSize(); i++ ) {
        if( String.valueOf( list.getModel().getElementAt( i ) ).startsWith( "toUpperCase" ) ) {
          list.setSelectedIndex( i );
        }
      }
    } );
    // Enter in the editor accepts the row selected in the completion list.
    press( editor, KeyEvent.VK_ENTER, 0 );
    assertTrue( editor.getText(), editor.getText().contains( "    s.toUpperCase(" ) );

    // Complete Value (its keys in the editor) where a Sample's kind is set
    editor = type( "    var sample : entity.Sample\n    sample.Kind = |" );
    press( editor, KeyEvent.VK_SPACE, InputEvent.CTRL_DOWN_MASK | InputEvent.SHIFT_DOWN_MASK );
    TypeListPopup codes = showing( TypeListPopup.class );
    // The popup must list exactly the codes first and second, in that order.
    assertEquals( "[first, second]", rows( codes ).toString() );
    EventQueue.invokeAndWait( () -> codes.setVisible( false ) );

    editor = type( "    var d : java.util.Date = |" );
    run( "_actionCompleteCode" );
    // A Date-typed value gets a calendar popup instead of a list; finding it is the check.
    CalendarPopup date = showing( CalendarPopup.class );
    EventQueue.invokeAndWait( () -> date.setVisible( false ) );
  }

  @Test(timeout = 120000)
  public void typeAndParameterInfoShowWhatIsAtTheCaret() throws Exception {
    // The caret is inside the call to length, whose type is int.
    type( "    var n = \"abc\".len|gth()" );
    run( "_actionTypeInfo" );
    assertEquals( "int", info() );
    // The caret is inside the argument list, so parameter info shows the signature of scaled.
    type( "    var n = new Shape().scaled(|2)" );
    run( "_actionParameterInfo" );
    assertEquals( "<html>scaled(factor : int)</html>", info() );
  }

  @Test(timeout = 120000)
  public void gotoDeclarationSuperImplAndEnhancementsOpenWhereTheCaretPoints() throws Exception {
    // The caret is on a use of the local; the declaration is in the same editor, so its name gets
    // selected there.
    GosuEditor editor = type( "    var count = 1\n    print(cou|nt + 1)" );
    run( "_actionGotoDeclaration" );
    assertEquals( "count", editor.getSelectedText() );
    type( "    print(typekey.Sample|Type.TC_first)" );
    run( "_actionGotoDeclaration" );
    activeView( "typekey.SampleType" );

    // The first "area" in Square is its override, so Goto Super Impl selects area in Shape.
    open( "sample.Square", "area" );
    run( "_actionGotoSuperImpl" );
    assertTrue( selection( "sample.Shape" ).contains( "area" ) );
    // The caret is on the class name, so Goto Enhancements opens ShapeEnhancement, which enhances
    // Shape.
    open( "sample.Square", "Square" );
    run( "_actionGotoEnhancements" );
    activeView( "sample.ShapeEnhancement" );
  }

  @Test(timeout = 120000)
  public void gotoDeclarationOfALocalGoesToTheLocalAndNotToAFieldOfTheSameNameBelow() throws Exception {
    GosuEditor editor = open( "sample.Scratch", "class" );
    // A field named count is declared after the function. indexOf finds "count = 1" first, which
    // is the local, so the selection must start there and not at the field.
    String source = "package sample\n\nclass Scratch {\n  function f() {\n    var count = 1\n    print(count + 1)\n  }\n  var count = 2\n}\n";
    EventQueue.invokeAndWait( () -> {
      editor.getEditor().setText( source );
      editor.getEditor().setCaretPosition( source.indexOf( "print(cou" ) + "print(cou".length() );
    } );
    run( "_actionGotoDeclaration" );
    assertEquals( source.indexOf( "count = 1" ), editor.getEditor().getSelectionStart() );
  }

  @Test(timeout = 120000)
  public void gotoClassSymbolClassStructureAndLineGoWhereTheUserTypes() throws Exception {
    open( "sample.Shape", "class" );
    run( "_actionGotoClass" );
    // Typing "Squ" filters Goto Class down to Square before Enter opens it.
    choose( showing( GotoTypePopup.class ), "Squ" );
    activeView( "sample.Square" );

    run( "_actionGotoSymbol" );
    // "scal" matches scaled, which is declared in Shape, so Shape becomes the active view with
    // scaled selected.
    choose( showing( GotoSymbolPopup.class ), "scal" );
    assertTrue( selection( "sample.Shape" ).contains( "scaled" ) );

    GosuEditor editor = open( "sample.Shape", "class" );
    run( "_actionShowClassStructure" );
    JPopupMenu structure = showing( ClassStructureViewPopup.class );
    assertTrue( rows( structure ).toString(), rows( structure ).containsAll( Arrays.asList( "area()", "scaled(int)" ) ) );
    choose( structure, "scal" );
    assertEquals( 9, editor.getLineNumberAtCaret() );

    run( "_actionGotoLine" );
    JTextField line = findAll( showing( StringPopup.class ), JTextField.class ).get( 0 );
    EventQueue.invokeAndWait( () -> {
      line.setText( "6" );
      // postActionEvent fires the field's action listeners, as Enter in the field would.
      line.postActionEvent();
    } );
    assertEquals( 6, editor.getLineNumberAtCaret() );
  }

  @Test(timeout = 120000)
  public void gotoNextErrorSelectsTheErrorAndUnindentTakesTheLinesBack() throws Exception {
    // The caret starts before the first line. "+*" holds the parse error, so Goto Next Error
    // selects "*".
    GosuEditor editor = type( "|    var a = 1\n    var b = a +* 2" );
    run( "_actionGotoNextError" );
    assertEquals( "*", editor.getSelectedText() );

    // The selection runs from the start of the "var a" line to five characters into the "var b"
    // line. Unindent then takes two of the four leading spaces from both lines.
    EventQueue.invokeAndWait( () -> editor.getEditor().select( editor.getText().indexOf( "    var a" ), editor.getText().indexOf( "    var b" ) + 5 ) );
    run( "_actionUnindent" );
    assertTrue( editor.getText(), editor.getText().contains( "\n  var a = 1\n  var b = a +* 2\n" ) );
  }

  @Test(timeout = 120000)
  public void aNewTemplateIsMarkedOnlyOnTheLineOfAnExpressionThatNamesNoSymbol() throws Exception {
    // File > New > Template on the sample package
    StudioUser.createNew( GosuTemplateCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "MailTemplate" );
    StudioUser.press( dialog, "OK" );
    GosuEditor editor = ((GosuTemplateView)activeView( "sample.MailTemplate" )).getEditor();
    // The template as the new resource wizard wrote it to disk must have no parse issues.
    assertEquals( "[]", marked( editor, FileUtils.readFileToString( new File( app, "config/gsrc/sample/MailTemplate.gst" ), StandardCharsets.UTF_8 ) ) );
    String text = "Hello there <%= 1 + 2 %> apples ${ \"x\" }\n";
    assertEquals( "[]", marked( editor, text ) );
    assertEquals( "[2]", marked( editor, text + "You have ${ nosuchCount } mails\n" ) );
  }

  /** The lines that the editor marks once it has parsed the text typed into it. */
  private static String marked( GosuEditor editor, String text ) throws Exception {
    EventQueue.invokeAndWait( () -> editor.getEditor().setText( text ) );
    // Waits for the parse of the new text, so the parse issues read below belong to it.
    editor.parseAndWaitForParser();
    List<Integer> lines = new ArrayList<Integer>();
    ParseResultsException parseResults = editor.getParseResultsException();
    // With no parse results exception, the list stays empty and "[]" is returned.
    for( IParseIssue issue : parseResults == null ? new ArrayList<IParseIssue>() : parseResults.getParseExceptions() ) {
      lines.add( issue.getLine() );
    }
    return lines.toString();
  }

  @Test(timeout = 120000)
  public void hierarchiesShowTheSubtypesAndTheCallers() throws Exception {
    open( "sample.Shape", "Shape {" );
    run( "_actionShowInheritanceHierarchy" );
    JTree subtypes = findAll( showing( InheritanceHierarchyPanel.class ), JTree.class ).get( 0 );
    assertTrue( tree( subtypes ), tree( subtypes ).contains( "Square" ) );

    // The caret is on "0" inside area, so the call hierarchy shows the callers of area, among them
    // scaled.
    open( "sample.Shape", "0" );
    run( "_actionShowCallHierarchy" );
    JTree callers = findAll( showing( CallHierarchyPanel.class ), JTree.class ).get( 0 );
    assertTrue( tree( callers ), tree( callers ).contains( "scaled" ) );
  }

  @Test(timeout = 120000)
  public void renameAndMoveResourceRewriteTheUses() throws Exception {
    File square = new File( app, "config/gsrc/sample/Square.gs" );
    open( "sample.Helper", "class" );
    run( "_actionFindSelectedInResources" );
    run( "_actionRenameResource" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Util" );
    StudioUser.press( dialog, "OK" );
    activeView( "sample.Util" );
    assertFalse( new File( app, "config/gsrc/sample/Helper.gs" ).exists() );
    assertTrue( new File( app, "config/gsrc/sample/Util.gs" ).isFile() );
    // Renaming Helper to Util must rewrite the call in Square to Util.squared(2).
    assertTrue( FileUtils.readFileToString( square, StandardCharsets.UTF_8 ), FileUtils.readFileToString( square, StandardCharsets.UTF_8 ).contains( "Util.squared(2)" ) );

    run( "_actionFindSelectedInResources" );
    run( "_actionMoveResource" );
    dialog = StudioUser.dialog( dialog );
    StudioUser.type( dialog, "other.Util" );
    StudioUser.press( dialog, "OK" );
    // a package of its own
    JDialog confirm = StudioUser.dialog( dialog );
    // The confirmation must read as the display key resolved with the new package name, other.
    assertEquals( StudioDisplayKeys.instance().resolve( "RefactorUtil.You_are_about_to_create_the_new_packa", "other" ), StudioUser.message( confirm ) );
    StudioUser.press( confirm, "Yes" );
    activeView( "other.Util" );
    assertTrue( new File( app, "config/gsrc/other/Util.gs" ).isFile() );
    String uses = FileUtils.readFileToString( square, StandardCharsets.UTF_8 );
    // Square stays in package sample, so it gains a uses line for other.Util and keeps the short
    // name in its call.
    assertTrue( uses, uses.contains( "uses other.Util\n" ) && uses.contains( "Util.squared(2)" ) );
  }

  @Test(timeout = 120000)
  public void keywordsShowInTheColourChosenInSettings() throws Exception {
    GosuEditor editor = open( "sample.Shape", "class" );
    Color red = new Color( 255, 0, 0 );
    // File > Settings, Colors & Fonts: Keyword, the red of its foreground's palette, OK
    EventQueue.invokeAndWait( () -> {
      // The dialog is built and driven on the event dispatch thread. The first row of its tree is
      // selected, and the keyword style in every list that has it.
      SettingsDialog dialog = new SettingsDialog( "Settings", ProjectProperties.getInstance().getPropertyPanel() );
      findAll( dialog, JTree.class ).get( 0 ).setSelectionRow( 0 );
      for( JList<?> styles : findAll( dialog, JList.class ) ) {
        for( int i = 0; i < styles.getModel().getSize(); i++ ) {
          if( styles.getModel().getElementAt( i ) instanceof Style && ((Style)styles.getModel().getElementAt( i )).getName().equals( "keyword" ) ) {
            styles.setSelectedIndex( i );
          }
        }
      }
      for( JPanel chip : findAll( findAll( dialog, ColorPanel.class ).get( 0 ), JPanel.class ) ) {
        // Only chips that listen to the mouse and have a pure red background get a release at (5,
        // 5), as a click on them would.
        if( chip.getMouseListeners().length > 0 && chip.getBackground().equals( red ) ) {
          chip.dispatchEvent( new MouseEvent( chip, MouseEvent.MOUSE_RELEASED, System.currentTimeMillis(), 0, 5, 5, 1, false ) );
        }
      }
      // OK applies the chosen colour.
      SampleConfiguration.button( dialog, "SettingsDialog.OK" ).doClick();
    } );

    // the editor draws the keyword "class" in red
    int[] reds = new int[1];
    EventQueue.invokeAndWait( () -> {
      JTextComponent pane = editor.getEditor();
      BufferedImage image = new BufferedImage( pane.getWidth(), pane.getHeight(), BufferedImage.TYPE_INT_RGB );
      // The editor is painted into an off-screen image of its size, so its pixels can be read.
      pane.paint( image.getGraphics() );
      try {
        // The rectangle spans from the start of "class" to five characters on. Pixels there that
        // are exactly red are counted, and any count above zero passes.
        Rectangle from = pane.modelToView2D( editor.getText().indexOf( "class" ) ).getBounds();
        Rectangle to = pane.modelToView2D( editor.getText().indexOf( "class" ) + 5 ).getBounds();
        for( int x = from.x; x < to.x; x++ ) {
          for( int y = from.y; y < from.y + from.height; y++ ) {
            reds[0] += image.getRGB( x, y ) == red.getRGB() ? 1 : 0;
          }
        }
      }
      catch( BadLocationException e ) {
        throw new AssertionError( e );
      }
    } );
    assertTrue( "no red in the keyword", reds[0] > 0 );
  }

  private static String tree( JTree tree ) throws Exception {
    StringBuilder rows = new StringBuilder();
    EventQueue.invokeAndWait( () -> {
      // getRowCount is read again on every pass, so rows added by expanding a node are expanded in
      // turn, until the whole tree is open.
      for( int i = 0; i < tree.getRowCount(); i++ ) {
        tree.expandRow( i );
      }
      for( int i = 0; i < tree.getRowCount(); i++ ) {
        rows.append( tree.getPathForRow( i ).getLastPathComponent() ).append( '\n' );
      }
    } );
    return rows.toString();
  }
}
