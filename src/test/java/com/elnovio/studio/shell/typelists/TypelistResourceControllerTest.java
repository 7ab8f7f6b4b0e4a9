/*
 * Drives the studio's typelist view on the sample configuration and checks both the files it
 * commits under the inherited app folder and what Verify reports. Many tests follow one order:
 * open a typelist node, start a thread that answers message boxes, edit through the view's
 * ITypelistEditorAutomator on the event dispatch thread, commit, interrupt the answering thread,
 * then read the written .tti or .ttx file. The Verify tests flatten the returned SourceInfoTree
 * into message strings. The column tests share codesWithTheCodeBehindTheName, which reorders the
 * Codes table before they check editability, tab order and sorting.
 */
package com.elnovio.studio.shell.typelists;

import com.elnovio.cc.domain.claim.tl.LossType;
import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.VerifyDialog;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.automation.AutomationFailureException;
import com.elnovio.studio.editor.TypeListIntelliTextField;
import com.elnovio.studio.intellitext.PopupListModel;
import com.elnovio.studio.intellitext.IntelliTextField;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.typelists.automation.ITypelistEditorAutomator;
import com.elnovio.studio.table.GWSCellEditor;
import com.elnovio.studio.table.GWSTable;
import com.elnovio.studio.table.GWSTypeListCellEditor;
import com.elnovio.studio.util.actions.GenericAction;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.table.JTableHeader;
import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The typelist view of the Swing studio on the sample's base typelists: typecodes added are written
 * as the typelist's extension, what the typelist schema requires is reported by Verify, and a
 * typecode of the base keeps its code.
 */
public class TypelistResourceControllerTest extends SampleConfiguration {
  /**
   * The two-minute timeout makes a hung dialog or event-thread wait fail the test instead of
   * blocking the run.
   */
  @Test(timeout = 120000)
  public void typecodeAddedInTheTypelistViewAndTypedIntoItsCellsIsWrittenAsTheExtensionOnCommit() throws Exception {
    File typelist = new File( app, "config/metadata/typelist/SampleType.tti" );
    // The base file is read before any edit so that the assertion after the commit can prove it
    // was left byte for byte unchanged.
    String original = FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 );
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "SampleType" ) );
    // the typelist of the base configuration is extended: Yes to the question
    Thread user = SampleConfiguration.answerMessageBoxes();
    // Components are touched only inside invokeAndWait; an assertion failing there comes back to
    // the test thread wrapped in an InvocationTargetException, so the test still fails.
    EventQueue.invokeAndWait( () -> {
      // the Add button of the Codes tab, then each cell typed into through the table's cell editor
      ITypelistEditorAutomator codes = view.getAutomator();
      codes.addTypecode();
      // The added row is the last one; the assertion below pins it at index 2, after the base's
      // two typecodes.
      int row = codes.getTypecodeCount() - 1;
      assertEquals( 2, row );
      codes.setTypecodeField( row, "Code", "third" );
      codes.setTypecodeField( row, "Name", "Third" );
      codes.setTypecodeField( row, "Description", "The third kind" );
      codes.setTypecodeField( row, "Priority", "3" );
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();

    // Adding a typecode to a base typelist must leave the .tti alone and write the change only to
    // the extension.
    assertEquals( original, FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 ) );
    // the extension holds the attributes that an extension declares, in the base's namespace
    String extension = original.replace( "<typelist\n", "<typelistextension\n" )
        .substring( 0, original.indexOf( "  <typecode" ) + "extension".length() ) +
        "  <typecode\n" +
        "    code=\"third\"\n" +
        "    name=\"Third\"\n" +
        "    desc=\"The third kind\"\n" +
        "    priority=\"3\"/>\n" +
        "</typelistextension>\n";
    // The expected extension is derived from the base text: the root element is renamed, which
    // makes the text 9 characters longer ("extension".length()), so the cut at the first base
    // typecode's index plus 9 keeps the whole header and drops every base typecode. Only the new
    // typecode is then appended.
    assertEquals( extension, FileUtils.readFileToString( new File( app, "config/extensions/SampleType.ttx" ), StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void aTypelistMadeWithFileNewIsWrittenInTheNamespaceOfTheTypelistSchema() throws Exception {
    // newTypelist goes through File > New and returns the view that opens for the new typelist.
    assertTrue( newTypelist( "NewType" ) instanceof TypelistView );
    // A new typelist with no typecodes is written as a self-closing element carrying the schema
    // namespace, its name, and a desc equal to the name.
    assertEquals( "<?xml version=\"1.0\"?>\n<typelist\n  xmlns=\"http://elnovio.com/typelists\"\n  name=\"NewType\"\n  desc=\"NewType\"/>\n",
                  FileUtils.readFileToString( new File( app, "config/extensions/NewType.tti" ), StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void verifyAllAfterANewTypelistReportsItsFinalThatIsNoBoolean() throws Exception {
    TypelistView view = (TypelistView)newTypelist( "R8ColorType" );
    EventQueue.invokeAndWait( () -> {
      // Only the Code cell is filled for each added typecode; the other cells stay empty.
      for( String code : new String[]{"red", "blue"} ) {
        view.getAutomator().addTypecode();
        view.getAutomator().setTypecodeField( view.getAutomator().getTypecodeCount() - 1, "Code", code );
      }
    } );
    // The commit must come before the file is rewritten; otherwise the studio's own write would
    // replace the hand edit below.
    SampleConfiguration.commitChanges();
    // final, which the view shows but does not edit, set in the file
    File typelist = new File( app, "config/extensions/R8ColorType.tti" );
    // The final attribute is inserted by plain text replacement right after desc, because the view
    // offers no way to set it to a value that is not a boolean.
    FileUtils.writeStringToFile( typelist, FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 ).replace( "desc=\"R8ColorType\"", "desc=\"R8ColorType\"\n  final=\"maybe\"" ), StandardCharsets.UTF_8 );

    // Tools > Verify with "Verify all resources" chosen: it ends and shows its report
    VerifyDialog.VerifyTask task = new VerifyDialog.VerifyTask( IShell.GET.instance().getRootResourceTree(), null, true, true, false );
    CountDownLatch shown = new CountDownLatch( 1 );
    // The latch is counted down by the callback given to run, so the wait below ends as soon as
    // the report is ready, or fails after 60 seconds.
    task.run( shown::countDown );
    assertTrue( shown.await( 60, TimeUnit.SECONDS ) );
    List<String> reported = new ArrayList<String>();
    // The report tree has three levels, module, resource and error, and only the texts on the
    // third level are collected.
    for( Object module : task.getSourceInfoTree().getChildren() ) {
      for( Object resource : ((SourceInfoTree)module).getChildren() ) {
        for( Object error : ((SourceInfoTree)resource).getChildren() ) {
          reported.add( ((SourceInfoTree)error).getSourceInfoNode().getText() );
        }
      }
    }
    // Passing the collected list as the message shows every reported text if the expected one is
    // missing.
    assertTrue( reported.toString(), reported.contains( "R8ColorType: final is maybe, not true or false" ) );
  }

  @Test(timeout = 120000)
  public void undoIsDisabledOnceTheTypelistOpensAndTakesAnEditOfTheDescriptionBackToTheLoadedText() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "CoverageSubtype" ) );
    // The Description widget is an IntelliTextField, and the edits below go to its inner text
    // component.
    JTextComponent description = ((IntelliTextField)view.getAutomator().getTypelistDescriptionWidget()).getEditor();
    SampleConfiguration.focus( description );
    GenericAction undo = IShell.GET.instance().getAction( IStudioActions.UNDO );
    // Undo must start disabled, so loading the typelist puts nothing on the undo stack.
    EventQueue.invokeAndWait( () -> assertFalse( undo.isEnabled() ) );
    // typed at the end of the Description; Yes to the copy into the module
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait( () -> {
      // With the caret at the end and nothing selected, replaceSelection appends " edited" to the
      // loaded text.
      description.setCaretPosition( description.getText().length() );
      description.replaceSelection( " edited" );
    } );
    // back in the field once the question has closed
    SampleConfiguration.focus( description );
    SampleConfiguration.run( IStudioActions.UNDO );
    EventQueue.invokeAndWait( () -> {
      // One undo must restore exactly the loaded description, even though the edit also triggered
      // the copy into the module.
      assertEquals( "Coverage subtypes", description.getText() );
      // The Name edit gives the commit a change to write, so the extension can be checked for both
      // the restored description and the new name.
      view.getAutomator().setTypecodeField( "collisiondamage", "Name", "Collision" );
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();
    String extension = FileUtils.readFileToString( new File( app, "config/extensions/CoverageSubtype.ttx" ), StandardCharsets.UTF_8 );
    // The extension text is the assertion message, so a failure shows what was written.
    assertTrue( extension, extension.contains( "desc=\"Coverage subtypes\"" ) && extension.contains( "name=\"Collision\"" ) );
  }

  @Test(timeout = 120000)
  public void verifyReportsATypecodeWithoutCodeOneOfTwoWithTheSameCodeAndARetiredThatIsNoBoolean() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LanguageType" ) );
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait( () -> {
      ITypelistEditorAutomator codes = view.getAutomator();
      codes.addTypecode();
      // Row 1 is the typecode just added; it gets a Name, no Code, and a Retired value that is not
      // a boolean.
      codes.setTypecodeField( 1, "Name", "French" );
      codes.setTypecodeField( 1, "Retired", "maybe" );
      for( String name : new String[]{"German", "Deutsch"} ) {
        codes.addTypecode();
        int row = codes.getTypecodeCount() - 1;
        // Both later rows get the code de, which sets up the duplicate.
        codes.setTypecodeField( row, "Code", "de" );
        codes.setTypecodeField( row, "Name", name );
      }
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();
    String extension = FileUtils.readFileToString( new File( app, "config/extensions/LanguageType.ttx" ), StandardCharsets.UTF_8 );
    // The commit writes retired="maybe" as typed, so checking the value is left to Verify.
    assertTrue( extension, extension.contains( "retired=\"maybe\"" ) );

    // Verify of the typelist, as the Verify dialog runs it on the resource
    List<String> reported = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      // A one-element array serves as an out-parameter: verify adds to errors[0], which must reach
      // 3 here, one for each message below.
      int[] errors = {0};
      SourceInfoTree result = ((TypelistResourceTree)SampleConfiguration.node( RootTypelistsResourceTree.class, "LanguageType" )).verify( false, false, new int[1], errors );
      for( int i = 0; i < result.getChildCount(); i++ ) {
        reported.add( ((SourceInfoTree)result.getChildAt( i )).getSourceInfoNode().getDisplayName() );
      }
      assertEquals( 3, errors[0] );
    } );
    // The two problems of the added typecode name it by its position, number 2, because it has no
    // code; the duplicate is reported once, under its code.
    assertEquals( Arrays.asList( "LanguageType typecode number 2 has no code",
                                 "LanguageType typecode number 2: retired is maybe, not true or false",
                                 "LanguageType typecode de: the code de is used twice" ), reported );
  }

  @Test(timeout = 120000)
  public void theCodeOfATypecodeOfTheBaseCannotBeEdited() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LossType" ) );
    EventQueue.invokeAndWait( () -> {
      try {
        // a double click on the code cell of AUTO, as the user renames it
        view.getAutomator().setTypecodeField( 0, "Code", "AUTOM" );
        // fail throws an AssertionError, which the catch below does not take, so a successful edit
        // fails the test.
        fail( "the code of AUTO was edited" );
      }
      catch( AutomationFailureException e ) {
        assertTrue( e.getMessage(), e.getMessage().startsWith( "Could not edit cell" ) );
      }
      // The base code must still be there after the refused edit.
      assertTrue( view.getAutomator().hasTypecode( "AUTO" ) );
    } );
  }

  @Test(timeout = 120000)
  public void aBaseTypecodeRenamedByTheExtensionShowsItsNewNameWhichTheNextCommitKeeps() throws Exception {
    // the extension as an earlier session wrote it: Vehicle damage renamed
    File extension = new File( app, "config/extensions/ExposureType.ttx" );
    // The extension is written before the typelist opens, so the view must load the base typecodes
    // merged with this renamed one.
    FileUtils.writeStringToFile( extension, "<?xml version=\"1.0\"?>\n<typelistextension\n  name=\"ExposureType\"\n  desc=\"Exposure types\"\n" +
                                            "  final=\"false\">\n  <typecode\n    code=\"VehicleDamage\"\n    name=\"Car damage\"\n" +
                                            "    desc=\"Vehicle damage\"\n    priority=\"1\"/>\n</typelistextension>\n", StandardCharsets.UTF_8 );
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "ExposureType" ) );
    EventQueue.invokeAndWait( () -> {
      assertTrue( view.getAutomator().hasTypecodeField( "VehicleDamage", "Name", "Car damage" ) );
      // Editing a different typecode makes the next commit rewrite the extension, and that write
      // must keep the earlier rename.
      view.getAutomator().setTypecodeField( "PropertyDamage", "Description", "Damage to property" );
    } );
    SampleConfiguration.commitChanges();
    String written = FileUtils.readFileToString( extension, StandardCharsets.UTF_8 );
    assertTrue( written, written.contains( "name=\"Car damage\"" ) && written.contains( "desc=\"Damage to property\"" ) );
  }

  @Test(timeout = 120000)
  public void aBaseTypecodeRenamedKeepsItsNewNameWhenTheWindowGetsTheFocusFromOutsideAfterTheCopy() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "PolicyType" ) );
    Thread user = SampleConfiguration.answerMessageBoxes();
    // Renaming a base typecode raises the copy question, which the user thread answers before it
    // is interrupted.
    EventQueue.invokeAndWait( () -> view.getAutomator().setTypecodeField( "auto", "Name", "Car policy" ) );
    user.interrupt();
    // with no window manager, the first focus from outside the program comes after the studio wrote the copy
    SampleConfiguration.activateFromOutside();
    SampleConfiguration.commitChanges();
    String extension = FileUtils.readFileToString( new File( app, "config/extensions/PolicyType.ttx" ), StandardCharsets.UTF_8 );
    // The name must follow the code directly inside the same typecode element.
    assertTrue( extension, extension.contains( "code=\"auto\"\n    name=\"Car policy\"" ) );
  }

  @Test(timeout = 120000)
  public void aTypecodeAddedWithTheCodeOfABaseTypecodeIsKeptAndReportedByVerify() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "CoverageType" ) );
    Thread user = SampleConfiguration.answerMessageBoxes();
    EventQueue.invokeAndWait( () -> {
      ITypelistEditorAutomator codes = view.getAutomator();
      codes.addTypecode();
      int row = codes.getTypecodeCount() - 1;
      codes.setTypecodeField( row, "Code", "collision" );
      codes.setTypecodeField( row, "Name", "Collision cover" );
    } );
    SampleConfiguration.commitChanges();
    user.interrupt();
    String extension = FileUtils.readFileToString( new File( app, "config/extensions/CoverageType.ttx" ), StandardCharsets.UTF_8 );
    // A limit of -1 keeps empty trailing pieces, so the piece count minus one equals the number of
    // matches; two typecode elements with code collision must be written.
    assertEquals( extension, 2, extension.split( "<typecode\n    code=\"collision\"", -1 ).length - 1 );

    List<String> reported = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      // The counters passed here are not read; only the messages in the returned tree are checked.
      SourceInfoTree result = ((TypelistResourceTree)SampleConfiguration.node( RootTypelistsResourceTree.class, "CoverageType" )).verify( false, false, new int[1], new int[1] );
      for( int i = 0; i < result.getChildCount(); i++ ) {
        reported.add( ((SourceInfoTree)result.getChildAt( i )).getSourceInfoNode().getDisplayName() );
      }
    } );
    // The duplicate code is the only problem Verify reports for this typelist.
    assertEquals( Arrays.asList( "CoverageType typecode collision: the code collision is used twice" ), reported );
  }

  @Test(timeout = 120000)
  public void theCodesOfferedForTheIncludeListOfATypefilterAreNarrowedToThoseStartingWithWhatIsTyped() throws Exception {
    EventQueue.invokeAndWait( () -> {
      // the model of the code cell of the include and exclude lists, on the typelist of the typefilter
      PopupListModel codes = new TypecodeIntelliTextModel( TypelistResourceController.getInstance().getResource( MODULE, "SampleType" ).getData() );
      // as the popup filters it once "s" is typed into the cell
      assertEquals( Arrays.asList( "second" ), ((PopupListModel)codes.getFilteredModel( "s" )).getModel() );
    } );
  }

  @Test(timeout = 120000)
  public void aCellIsNamedByItsColumnAfterTheCodeColumnIsDraggedBehindTheName() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LOBCode" ) );
    EventQueue.invokeAndWait( () -> {
      // After the drag, view column 0 is Name and view column 1 is Code.
      codesWithTheCodeBehindTheName( view );
      // Editability is looked up by column name, so autoline's Code must stay read-only and its
      // Name editable even though the view order has changed.
      view.getAutomator().assertTypecodeFieldEditability( "autoline", "Code", false );
      view.getAutomator().assertTypecodeFieldEditability( "autoline", "Name", true );
    } );
  }

  @Test(timeout = 120000)
  public void tabFromTheNameSkipsTheCodeOfABaseTypecodeAfterTheCodeColumnIsDraggedBehindTheName() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LOBCode" ) );
    EventQueue.invokeAndWait( () -> {
      GWSTable table = codesWithTheCodeBehindTheName( view );
      // Row 0, view column 0 is the Name cell of autoline once the columns are swapped.
      table.changeSelection( 0, 0, false, false );
      assertTrue( table.editCellAt( 0, 0 ) );
      JTextComponent name = ((GWSCellEditor)table.getCellEditor()).getIntelliTextField().getEditor();
      // The Tab key is dispatched straight to the cell editor's text component, as a key press
      // typed in the cell would be.
      name.dispatchEvent( new KeyEvent( name, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_TAB, KeyEvent.CHAR_UNDEFINED ) );
      // on to the Description, the Code of autoline being read-only
      assertEquals( 2, table.getEditingColumn() );
    } );
  }

  @Test(timeout = 120000)
  public void aClickOnTheNameHeaderAfterTheCodeColumnIsDraggedBehindItMarksTheNameAsSorted() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LOBCode" ) );
    EventQueue.invokeAndWait( () -> {
      GWSTable table = codesWithTheCodeBehindTheName( view );
      JTableHeader header = table.getTableHeader();
      // View column 0 holds the Name header after the drag, and the click lands 5 points inside
      // its rectangle.
      Rectangle name = header.getHeaderRect( 0 );
      header.dispatchEvent( new MouseEvent( header, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, name.x + 5, name.y + 5, 1, false ) );
      // The sort column is kept as a model index: Name is model column 1 even though it is shown
      // first.
      assertEquals( 1, table.getModel().getPrimarySortColumnIndex() );
      // Asking the header renderer for view column 0 must give a label with a sort icon, so the
      // indicator follows the moved column.
      JLabel shown = (JLabel)header.getDefaultRenderer().getTableCellRendererComponent( table, "Name", false, false, -1, 0 );
      assertNotNull( shown.getIcon() );
    } );
  }

  @Test(timeout = 120000)
  public void aTypekeyCellEditorOnAReadyMadeTypelistFieldOffersTheTypecodesOfThatTypelist() throws Exception {
    TypelistView view = (TypelistView)SampleConfiguration.open( SampleConfiguration.node( RootTypelistsResourceTree.class, "LOBCode" ) );
    EventQueue.invokeAndWait( () -> {
      // The field is built on a ready-made typelist type, LossType, rather than one taken from the
      // open view.
      TypeListIntelliTextField field = new TypeListIntelliTextField( null, null, LossType.TYPE.get(), true );
      // The editor gets the entity controller of the Codes table, which the editor uses together
      // with the field's typelist.
      GWSTypeListCellEditor editor = new GWSTypeListCellEditor( field, null, null, SampleConfiguration.find( view, TypecodesPanel.class ).getListEditorPanel().getTable().getEntityController() );
      PopupListModel codes = (PopupListModel)editor.getIntelliTextModel( null, null );
      // The second entry's display text is checked, which shows that the model lists that
      // typelist's typecodes.
      assertEquals( "PR", codes.getDisplayText( codes.getModel().get( 1 ) ) );
    } );
  }

  /** The table of the Codes tab, with its Code column dragged behind the Name in the header. */
  private static GWSTable codesWithTheCodeBehindTheName( TypelistView view ) {
    GWSTable table = SampleConfiguration.find( view, TypecodesPanel.class ).getListEditorPanel().getTable();
    // Model column 0, Code, is moved from its current view position to view position 1, so Name
    // moves to position 0; the callers rely on that order.
    table.moveColumn( table.convertColumnIndexToView( 0 ), 1 );
    return table;
  }

  /** File &gt; New &gt; Typelist in the module's Typelists with the name typed, and the view that opens. */
  private static IView newTypelist( String name ) throws Exception {
    // Creation starts on the Typelists node of MODULE, as the File > New menu does there.
    StudioUser.createNew( TypelistCreator.class, IShell.GET.instance().getRootResourceTree().getModuleTree( MODULE ).getChildOfType( RootTypelistsResourceTree.class ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, name );
    StudioUser.press( dialog, "OK" );
    // The view of the new typelist is returned once the OK press has closed the dialog.
    return StudioUser.view( TypelistView.class );
  }
}
