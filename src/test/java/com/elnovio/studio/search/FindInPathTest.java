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
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.*;

/**
 * The jobs of the Search menu, run as its items do: Find and Replace in Path over the files, Find
 * Usages from an editor's caret, Find and Find Next in a view, and the steps through the results.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class FindInPathTest extends SampleConfiguration {

  @Test(timeout = 240000)
  public void nextAndPreviousSearchResultStepThroughTheHitsOfFindInPath() throws Exception {
    SearchResultsTab tab = SampleConfiguration.inPath( "_actionSearch", "entity.Sample", null );

    // Search > Next Search Result goes from the rule set's first hit to its second, opening the rule set,
    // then to the class's hit, opening the class with the hit selected
    JTree tree = findAll( tab, JTree.class ).get( 0 );
    EventQueue.invokeAndWait( () -> tree.setSelectionRow( firstLeaf( tree ) ) );
    run( "_nextSearchResult" );
    IView ruleSet = activeView( "rules.Sample.SampleRuleSet" );
    run( "_nextSearchResult" );
    GosuClassView view = (GosuClassView)activeView( "transform.SampleTransform" );
    assertEquals( "entity.Sample", view.getEditor().getEditor().getSelectedText() );
    // Previous Search Result goes back to the rule set's second hit
    run( "_prevSearchResult" );
    assertEquals( firstLeaf( tree ) + 1, tree.getSelectionRows()[0] );
    assertSame( ruleSet, IShell.GET.instance().getActiveView() );
    EventQueue.invokeAndWait( () -> tab.getAutomator().close() );
  }

  @Test(timeout = 240000)
  public void findInPathCountsEachHitOnceAndTheHeaderTheSumOfTheFiles() throws Exception {
    SearchResultsTab tab = SampleConfiguration.inPath( "_actionSearch", "kind", null );
    List<String> files = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( Object module : tab.getAutomator().getResults().getChildren() ) {
        for( Object file : ((SourceInfoTree)module).getChildren() ) {
          files.add( ((SourceInfoTree)file).getSourceInfoNode().getDisplayName() );
        }
      }
    } );
    // the entity's line <typekey name="Kind" ... desc="Kind of the sample"/> holds two
    assertTrue( files.toString(), files.contains( "<html><b>Sample.eti</b> (2 matches)</html>" ) );
    int sum = 0;
    for( String file : files ) {
      sum += count( file );
    }
    assertEquals( sum, count( tab.getAutomator().getResults().getSourceInfoNode().getDisplayName() ) );
    EventQueue.invokeAndWait( () -> tab.getAutomator().close() );
  }

  @Test(timeout = 240000)
  public void findInPathAsARegularExpressionInTheDisplayKeysViewShowsWhyTheExpressionIsInvalid() throws Exception {
    SampleConfiguration.open( "Display Keys" );
    SampleConfiguration.focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    run( "_actionSearch" );
    FindTextSearchDialog dialog = SampleConfiguration.showing( FindTextSearchDialog.class );
    EventQueue.invokeAndWait( () -> {
      button( dialog, "FindTextSearchDialog.Regular_expression" ).setSelected( true );
      for( JRadioButton scope : findAll( dialog, JRadioButton.class ) ) {
        scope.setSelected( scope.getText().startsWith( StudioDisplayKeys.instance().resolve( "FindTextSearchDialog.Search_in_view__" ) ) );
      }
    } );
    // "kind(" has no closing parenthesis: the results say so instead of showing no hits
    SearchResultsTab tab = SampleConfiguration.results( dialog, "kind(", null );
    AtomicReference<String> header = new AtomicReference<String>();
    EventQueue.invokeAndWait( () -> {
      header.set( tab.getAutomator().getResults().getSourceInfoNode().getDisplayName() );
      tab.getAutomator().close();
    } );
    assertTrue( header.get(), header.get().contains( "Unclosed group" ) );
  }

  @Test(timeout = 240000)
  public void findInPathByARegularExpressionFindsTheLinesOfEachAlternative() throws Exception {
    // "kind" stands inside lines of the entity, "Number" inside attributes of the pages ("claimNumber")
    int both = hits( "kind|Number", true );
    assertEquals( hits( "kind", false ) + hits( "Number", false ), both );
  }

  /** The matches that the header of Find in Path's results counts for the text, typed as a regular expression or not. */
  private static int hits( String text, boolean regex ) throws Exception {
    SampleConfiguration.focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    run( "_actionSearch" );
    FindTextSearchDialog dialog = SampleConfiguration.showing( FindTextSearchDialog.class );
    EventQueue.invokeAndWait( () -> button( dialog, "FindTextSearchDialog.Regular_expression" ).setSelected( regex ) );
    SearchResultsTab tab = SampleConfiguration.results( dialog, text, null );
    AtomicReference<String> header = new AtomicReference<String>();
    EventQueue.invokeAndWait( () -> {
      header.set( tab.getAutomator().getResults().getSourceInfoNode().getDisplayName() );
      tab.getAutomator().close();
    } );
    return count( header.get() );
  }

  private static int count( String text ) {
    Matcher m = Pattern.compile( "(\\d+) match" ).matcher( text );
    assertTrue( text, m.find() );
    return Integer.parseInt( m.group( 1 ) );
  }

  @Test(timeout = 240000)
  public void findUsagesListsTheUsesOfTheTypeOrFunctionAtTheCaret() throws Exception {
    GosuEditor editor = ((GosuClassView)SampleConfiguration.open( "SampleTest" )).getEditor();
    String text = editor.getText();
    assertEquals( List.of( "Found 1 usage", "sample.SampleTest", "testSampleTypeCodes()", "(15, 16) sample.SampleTest.testSampleTypeCodes()" ),
                  usages( editor, text.indexOf( "SampleType.TC" ) + 1 ) );
    // the caret on a function that the class declares: its calls
    assertEquals( List.of( "Found 1 usage", "sample.SampleTest", "testAdd()", "(11, 21) sample.SampleTest.testAdd()" ),
                  usages( editor, text.indexOf( "function add" ) + "function a".length() ) );
  }

  /** Runs Search &gt; Find Usages with the caret at the offset of the editor; gives what the results tab lists, and closes it. */
  private static List<String> usages( GosuEditor editor, int caret ) throws Exception {
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( caret ) );
    run( "_actionFindUsages" );
    SearchResultsTab tab = SampleConfiguration.results( SampleConfiguration.showing( FindUsagesSearchDialog.class ), null, null );
    List<String> names = names( tab );
    EventQueue.invokeAndWait( () -> tab.getAutomator().close() );
    return names;
  }

  @Test(timeout = 240000)
  public void findAndFindNextSelectTheNextHitsInTheView() throws Exception {
    GosuClassView view = (GosuClassView)SampleConfiguration.open( "SampleTest" );
    String text = view.getEditor().getText();
    SampleConfiguration.focus( view.getEditor().getEditor() );
    // Search > Find, "assertEquals", Find selects the first from the top
    run( "_actionSearchLocal" );
    BaseLocalSearchDialog dialog = SampleConfiguration.showing( BaseLocalSearchDialog.class );
    EventQueue.invokeAndWait( () -> {
      findAll( dialog, JTextField.class ).get( 0 ).setText( "assertEquals" );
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

    SearchResultsTab tab = SampleConfiguration.inPath( "_actionReplace", "exeSession", "session" );
    // the hit in the sample rule set's first line is selected, then Replace Selected
    JTree tree = findAll( tab, JTree.class ).get( 0 );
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

  private static int firstLeaf( JTree tree ) {
    int row = 0;
    while( !((SourceInfoTree)tree.getPathForRow( row ).getLastPathComponent()).isLeaf() ) {
      row++;
    }
    return row;
  }

  /** The rows of the results, depth first. */
  private static List<String> names( SearchResultsTab tab ) {
    List<String> names = new ArrayList<String>();
    collect( tab.getAutomator().getResults(), names );
    return names;
  }

  private static void collect( SourceInfoTree tree, List<String> names ) {
    names.add( tree.getSourceInfoNode().getDisplayName() );
    for( Object child : tree.getChildren() ) {
      collect( (SourceInfoTree)child, names );
    }
  }
}
