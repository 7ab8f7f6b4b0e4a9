package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The jobs of the Search menu, run as its items do: Find and Replace in Path over the files, Find
 * Usages from an editor's caret, Find and Find Next in a view, and the steps through the results.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class FindInPathTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  @Test(timeout = 240000)
  public void findInPathCountsTheLineHitsOfEachFileAndStepsThroughThem() throws Exception {
    SearchResultsTab tab = inPath( "_actionSearch", "entity.Sample", null );
    List<String> names = new ArrayList<String>();
    collect( tab.getAutomator().getResults(), names );
    assertTrue( names.toString(), names.contains( "<html><b>SampleRuleSet</b> (2 matches)</html>" ) );
    assertTrue( names.toString(), names.contains( "<html><b>transform.SampleTransform</b> (1 match)" ) );

    // Search > Next Search Result goes from the rule set's first hit to its second, opening the rule set,
    // then to the class's hit, opening the class with the hit selected
    JTree tree = find( tab, JTree.class ).get( 0 );
    EventQueue.invokeAndWait( () -> tree.setSelectionRow( firstLeaf( tree ) ) );
    run( "_nextSearchResult" );
    IView ruleSet = shows( "SampleRuleSet" );
    run( "_nextSearchResult" );
    GosuClassView view = (GosuClassView)shows( "SampleTransform" );
    assertEquals( "entity.Sample", view.getEditor().getEditor().getSelectedText() );
    // Previous Search Result goes back to the rule set's second hit
    run( "_prevSearchResult" );
    assertEquals( firstLeaf( tree ) + 1, tree.getSelectionRows()[0] );
    assertSame( ruleSet, IShell.GET.instance().getActiveView() );
    EventQueue.invokeAndWait( () -> tab.getAutomator().close() );
  }

  @Test(timeout = 240000)
  public void findUsagesListsTheUsesOfTheTypeOrFunctionAtTheCaret() throws Exception {
    GosuClassView view = (GosuClassView)SampleConfiguration.open( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTest" ) );
    GosuEditor editor = view.getEditor();
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "SampleType.TC" ) + 1 ) );

    SearchResultsTab tab = results( dialog( "_actionFindUsages", FindUsagesSearchDialog.class ), null, null );
    List<String> names = new ArrayList<String>();
    collect( tab.getAutomator().getResults(), names );
    assertEquals( List.of( "Found 1 usage", "sample.SampleTest", "testSampleTypeCodes()", "(15, 16) sample.SampleTest.testSampleTypeCodes()" ), names );
    EventQueue.invokeAndWait( () -> tab.getAutomator().close() );

    // the caret on a function that the class declares: its calls
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "function add" ) + "function a".length() ) );
    SearchResultsTab calls = results( dialog( "_actionFindUsages", FindUsagesSearchDialog.class ), null, null );
    names.clear();
    collect( calls.getAutomator().getResults(), names );
    assertEquals( List.of( "Found 1 usage", "sample.SampleTest", "testAdd()", "(11, 21) sample.SampleTest.testAdd()" ), names );
    EventQueue.invokeAndWait( () -> calls.getAutomator().close() );
  }

  @Test(timeout = 240000)
  public void findAndFindNextSelectTheNextHitsInTheView() throws Exception {
    GosuClassView view = (GosuClassView)SampleConfiguration.open( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTest" ) );
    String text = view.getEditor().getText();
    SampleConfiguration.focus( view.getEditor().getEditor() );
    // Search > Find, "assertEquals", Find selects the first from the top
    BaseLocalSearchDialog dialog = dialog( "_actionSearchLocal", BaseLocalSearchDialog.class );
    EventQueue.invokeAndWait( () -> {
      find( dialog, JTextField.class ).get( 0 ).setText( "assertEquals" );
      button( dialog, "BaseLocalSearchDialog.Find" ).doClick();
    } );
    int first = text.indexOf( "assertEquals" );
    assertEquals( first, view.getEditor().getEditor().getSelectionStart() );
    // Find Next selects the following ones, then the first again
    run( "_actionSearchNext" );
    assertEquals( text.indexOf( "assertEquals", first + 1 ), view.getEditor().getEditor().getSelectionStart() );
    run( "_actionSearchNext" );
    run( "_actionSearchNext" );
    assertEquals( first, view.getEditor().getEditor().getSelectionStart() );
  }

  @Test(timeout = 240000)
  public void replaceInPathChangesOnlyTheSelectedHit() throws Exception {
    File sample = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    File incident = new File( app, "config/rules/Sample/IncidentRuleSet.grs" );
    String sampleText = FileUtils.readFileToString( sample, StandardCharsets.UTF_8 );
    String incidentText = FileUtils.readFileToString( incident, StandardCharsets.UTF_8 );

    SearchResultsTab tab = inPath( "_actionReplace", "exeSession", "session" );
    // the hit in the sample rule set's first line is selected, then Replace Selected
    JTree tree = find( tab, JTree.class ).get( 0 );
    EventQueue.invokeAndWait( () -> {
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        if( tree.getPathForRow( row ).getLastPathComponent().toString().contains( "bean : entity.Sample" ) ) {
          tree.setSelectionRow( row );
        }
      }
      button( tab, "SearchResultsTab.Replace_Selected" ).doClick();
    } );

    assertEquals( sampleText.replaceFirst( "exeSession", "session" ), FileUtils.readFileToString( sample, StandardCharsets.UTF_8 ) );
    assertEquals( incidentText, FileUtils.readFileToString( incident, StandardCharsets.UTF_8 ) );
  }

  /** Runs Find or Replace in Path for the text, replacing it by the given one, and returns the new results tab. */
  private static SearchResultsTab inPath( String id, String text, String replacement ) throws Exception {
    SampleConfiguration.focus( find( MainFrame.instance(), JTree.class ).get( 0 ) );
    return results( dialog( id, FindTextSearchDialog.class ), text, replacement );
  }

  /** Presses Find in the search dialog, with the text and replacement typed, and waits for the new results tab. */
  private static SearchResultsTab results( SearchDialog2 dialog, String text, String replacement ) throws Exception {
    List<SearchResultsTab> before = new ArrayList<SearchResultsTab>();
    EventQueue.invokeAndWait( () -> before.addAll( find( MainFrame.instance(), SearchResultsTab.class ) ) );
    EventQueue.invokeLater( () -> {
      List<JComboBox> fields = find( dialog, JComboBox.class );
      if( text != null ) {
        ((JTextField)fields.get( 0 ).getEditor().getEditorComponent()).setText( text );
      }
      if( replacement != null ) {
        ((JTextField)fields.get( 1 ).getEditor().getEditorComponent()).setText( replacement );
      }
      button( dialog, "SearchDialog2.Find" ).doClick();
    } );
    List<SearchResultsTab> added = new ArrayList<SearchResultsTab>();
    for( int i = 0; i < 300 && added.isEmpty(); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        added.addAll( find( MainFrame.instance(), SearchResultsTab.class ) );
        added.removeAll( before );
      } );
    }
    // one tab per search
    assertEquals( 1, added.size() );
    return added.get( 0 );
  }

  /** Runs the Search menu's item as the menu does and returns the dialog it shows. */
  private static <T extends Window> T dialog( String id, Class<T> type ) throws Exception {
    run( id );
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( type.isInstance( window ) && window.isShowing() ) {
          return type.cast( window );
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no " + type.getSimpleName() );
  }

  /** Runs the item's action as its menu does, once its state is up to date, and lets it finish. */
  private static void run( String id ) throws Exception {
    boolean[] enabled = new boolean[1];
    EventQueue.invokeAndWait( () -> {
      enabled[0] = IShell.GET.instance().getAction( id ).isEnabled();
      if( enabled[0] ) {
        IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), 0, id ) );
      }
    } );
    assertTrue( id + " is enabled", enabled[0] );
    for( int i = 0; i < 3; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
  }

  /** The active view once it is the named resource's, as a user sees it come up after a step. */
  private static IView shows( String name ) throws Exception {
    IView[] view = new IView[1];
    for( int i = 0; i < 100 && view[0] == null; i++ ) {
      EventQueue.invokeAndWait( () -> {
        IView active = IShell.GET.instance().getActiveView();
        view[0] = active != null && name.equals( active.getResourceTree().getDisplayName() ) ? active : null;
      } );
      Thread.sleep( 100 );
    }
    assertNotNull( name + " shows", view[0] );
    return view[0];
  }

  private static int firstLeaf( JTree tree ) {
    int row = 0;
    while( !((SourceInfoTree)tree.getPathForRow( row ).getLastPathComponent()).isLeaf() ) {
      row++;
    }
    return row;
  }

  private static void collect( SourceInfoTree tree, List<String> names ) {
    names.add( tree.getSourceInfoNode().getDisplayName() );
    for( Object child : tree.getChildren() ) {
      collect( (SourceInfoTree)child, names );
    }
  }

  private static AbstractButton button( Container c, String key ) {
    for( AbstractButton button : find( c, AbstractButton.class ) ) {
      if( StudioDisplayKeys.instance().resolve( key ).equals( button.getText() ) ) {
        return button;
      }
    }
    throw new AssertionError( "no button " + key );
  }

  private static <T> List<T> find( Container c, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        found.addAll( find( (Container)child, type ) );
      }
    }
    return found;
  }
}
