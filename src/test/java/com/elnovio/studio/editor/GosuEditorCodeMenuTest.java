package com.elnovio.studio.editor;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.tester.GosuPanel;
import com.elnovio.studio.tester.ScriptTester;
import com.elnovio.studio.undo.AtomicUndoManager;
import gw.lang.parser.ScriptabilityModifiers;
import gw.lang.parser.StandardSymbolTable;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The Code menu's jobs in the Gosu editor of Tools > Gosu Tester on the sample.
 */
public class GosuEditorCodeMenuTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static GosuEditor editor;

  @BeforeClass
  public static void openTester() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    SwingUtilities.invokeAndWait( () -> ScriptTester.instance().show() );
    // the tester's Program button, once the tester is up
    SwingUtilities.invokeAndWait( () -> {
      GosuPanel panel = ScriptTester.instance().getEditor();
      panel.setProgramMode();
      editor = panel.getGosuEditor();
    } );
  }

  /** Puts the text in the editor with the caret where the text has a |. */
  private static void type( String text ) throws Exception {
    SwingUtilities.invokeAndWait( () -> {
      editor.getEditor().setText( text.replace( "|", "" ) );
      editor.getEditor().setCaretPosition( text.indexOf( '|' ) );
    } );
  }

  @Test(timeout = 120000)
  public void completeCodeListsTheMembersOfTheTypeBeforeTheCaret() throws Exception {
    type( "var s = \"abc\"\ns.to|" );
    List<String> listed = new ArrayList<String>();
    SwingUtilities.invokeAndWait( () -> {
      editor.handleCompleteCode();
      for( CompletionPopup.Entry entry : editor.getCompletionPopup().getListedEntries() ) {
        listed.add( entry.getName() );
      }
      editor.getCompletionPopup().choose( "toUpperCase" );
    } );
    assertTrue( listed.toString(), listed.contains( "toUpperCase" ) && listed.contains( "toLowerCase" ) && !listed.contains( "length" ) );
    assertEquals( "var s = \"abc\"\ns.toUpperCase()", editor.getText() );
  }

  @Test(timeout = 120000)
  public void completeCodeOffersADateWhereOneIsExpected() throws Exception {
    type( "var d : java.util.Date = |" );
    SwingUtilities.invokeAndWait( () -> editor.handleCompleteCode() );
    assertTrue( String.valueOf( editor._valuePopup ), editor._valuePopup instanceof CalendarPopup );
    SwingUtilities.invokeAndWait( () -> editor._valuePopup.setVisible( false ) );
  }

  @Test(timeout = 120000)
  public void typeInfoShowsTheTypeAtTheCaret() throws Exception {
    type( "var n = \"abc\".len|gth()" );
    String[] info = new String[1];
    SwingUtilities.invokeAndWait( () -> {
      editor.displayTypeInfoAtCurrentLocation();
      info[0] = editor.getInfoPopupText();
    } );
    assertEquals( "int", info[0] );
  }

  @Test(timeout = 120000)
  public void gotoDeclarationSelectsTheVariableOrOpensTheTypelist() throws Exception {
    type( "var count = 1\nprint(cou|nt + 1)" );
    SwingUtilities.invokeAndWait( () -> editor.gotoDeclarationAtCursor() );
    assertEquals( 4, editor.getEditor().getSelectionStart() );
    assertEquals( "count", editor.getSelectedText() );

    type( "print(typekey.Sample|Type.TC_first)" );
    SwingUtilities.invokeAndWait( () -> editor.gotoDeclarationAtCursor() );
    assertEquals( "typekey.SampleType", IShell.GET.instance().getActiveView().getContentId() );
  }

  @Test(timeout = 120000)
  public void anEditorWithoutLineInfoHasAnAdviceColumn() throws Exception {
    // as File > Settings builds its sample editor
    GosuEditor[] sample = new GosuEditor[1];
    SwingUtilities.invokeAndWait( () -> sample[0] = new GosuEditor( null, new StandardSymbolTable( true ), new AtomicUndoManager(),
                                                                      ScriptabilityModifiers.SCRIPTABLE, new DefaultContextMenuHandler(), false, false ) );
    assertNotNull( sample[0].getScroller().getAdviceColumn() );
  }
}
