/*
 * Drives the plug-in's editors for the sample's integration files through their menus: JSON
 * schemas, Swagger YAML APIs and JSON mappings under config/integration. It checks where Navigate
 * > Declaration lands (the file that opens and the caret offset in it), what Basic Completion
 * offers and writes, which text gets marked, and undo of a completion. The at helper places the
 * caret and chooses a menu item. ctrlBOpens first closes the target, so isOpen can only pass when
 * the navigation opened it. Several tests edit a shared sample file and then edit it back, so that
 * later tests read the same text.
 */
package com.elnovio.studio.integration;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.SampleConfiguration;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.fileEditor.TextEditor;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The sample's integration files in the plug-in's text editors: schemas, a mapping and API descriptions. */
public class IntegrationFilesTest extends SampleProject {

  /**
   * Resolves a path under the sample's config/integration folder; e.g.
   * "schemas/address-1.0.schema.json" becomes
   * app/config/integration/schemas/address-1.0.schema.json.
   */
  private static File file( String path ) {
    return new File( app, "config/integration/" + path );
  }

  /** Puts the caret just inside the first place after the text given, then chooses the menu item in the file's window. */
  private static void at( File file, String after, String place, String... menu ) throws Exception {
    // The search for place starts where after first occurs, so an earlier occurrence of place is
    // skipped. If after is absent, indexOf gives -1, which indexOf treats as 0. The +1 puts the
    // caret one character in, e.g. just past an opening quote. If place is absent, the offset
    // becomes 0.
    TextEditor editor = open( file, TextEditor.class );
    // The document is read and the caret moved on the event thread, and invokeAndWait makes the
    // menu choice wait until the caret has moved.
    EventQueue.invokeAndWait( () -> {
      String text = editor.getEditor().getDocument().getText();
      editor.getEditor().getCaretModel().moveToOffset( text.indexOf( place, text.indexOf( after ) ) + 1 );
    } );
    choose( file, menu );
    idle();
  }

  /** Ctrl+B on the ref: the target opens with its caret at the definition. */
  private static void ctrlBOpens( File file, String ref, File target, String definition ) throws Exception {
    // Closing the target first means an editor left open by an earlier step cannot make the isOpen
    // check pass.
    close( target );
    at( file, ref, ref, "Navigate", "Declaration" );
    assertTrue( ref, isOpen( target ) );
    TextEditor editor = open( target, TextEditor.class );
    // The caret must sit at the first occurrence of definition in the target, e.g. at the opening
    // quote of "Address".
    assertEquals( ref, editor.getEditor().getDocument().getText().indexOf( definition ), editor.getEditor().getCaretModel().getOffset() );
  }

  /**
   * Maps the java.io.File to its virtual file through the local file system and closes that file's
   * editors on the event thread.
   */
  private static void close( File file ) throws Exception {
    EventQueue.invokeAndWait( () -> FileEditorManager.getInstance( project() ).closeFile( LocalFileSystem.getInstance().findFileByIoFile( file ) ) );
  }

  @Test
  public void ctrlBOnAnImportACombineAndARefOfASchemaOpensItsTarget() throws Exception {
    File sample = file( "schemas/sample-1.0.schema.json" ), address = file( "schemas/address-1.0.schema.json" );
    // The two quoted keys are themselves the caret's place. For x-gw-import and x-gw-combine, the
    // caret goes into the first "address-1.0 after the key, so Ctrl+B is tried on the file name
    // that each one lists. Each pass closes the address schema first.
    for( String key : new String[]{"x-gw-import", "x-gw-combine", "\"address#", "\"#/definitions"} ) {
      close( address );
      at( sample, key, key.startsWith( "\"" ) ? key : "\"address-1.0", "Navigate", "Declaration" );
      assertTrue( key, isOpen( address ) );
    }
    TextEditor target = open( address, TextEditor.class );
    // Checks the editor left by the last pass, the "#/definitions ref, whose caret must be on the
    // "Address" definition.
    assertEquals( "the definition that the last $ref names", target.getEditor().getDocument().getText().indexOf( "\"Address\"" ), target.getEditor().getCaretModel().getOffset() );
  }

  @Test
  public void ctrlBOnARefOrAMapperPastACombineEntryNamingNoFileOpensItsDefinitionInTheFileThatResolves() throws Exception {
    File address = file( "schemas/address-1.0.schema.json" ), params = file( "apis/params-1.0.swagger.yaml" ), mappers = file( "mappings/address-1.0.mapping.json" );
    File schema = file( "schemas/home-1.0.schema.json" ), api = file( "apis/home-1.0.swagger.yaml" ), mapping = file( "mappings/home-1.0.mapping.json" );
    // The params API and the address mapping are written fresh, so homeId and the Address mapper
    // are the definitions that the home files' refs must reach.
    FileUtils.writeStringToFile( params, "swagger: '2.0'\nparameters:\n  homeId:\n    name: id\n", StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( mappers, "{\n  \"mappers\": {\n    \"Address\": {\n      \"root\": \"entity.Sample\"\n    }\n  }\n}\n", StandardCharsets.UTF_8 );
    // each combine list starts with nosuch-2.0, which names no file
    FileUtils.writeStringToFile( schema, "{\n  \"x-gw-combine\": [\"nosuch-2.0\", \"address-1.0\"],\n  \"definitions\": {\n    \"Home\": {\n      \"$ref\": \"#/definitions/Address\"\n    }\n  }\n}\n", StandardCharsets.UTF_8 );
    // The API has two separate lists: #/parameters must resolve through x-gw-combine to
    // params-1.0, and #/definitions through x-gw-schema-combine to address-1.0.
    FileUtils.writeStringToFile( api, "swagger: '2.0'\nx-gw-combine:\n  - nosuch-2.0\n  - params-1.0\nx-gw-schema-combine:\n  - nosuch-2.0\n  - address-1.0\npaths:\n  /homes/{id}:\n    get:\n"
      + "      parameters:\n        - $ref: '#/parameters/homeId'\n      responses:\n        '200':\n          schema:\n            $ref: '#/definitions/Address'\n", StandardCharsets.UTF_8 );
    // The mapper ref "#/mappers/Address" must pass over nosuch-2.0 in the combine list and reach
    // the Address mapper in address-1.0.mapping.json.
    FileUtils.writeStringToFile( mapping, "{\n  \"combine\": [\"nosuch-2.0\", \"address-1.0\"],\n  \"mappers\": {\n    \"Home\": {\n      \"root\": \"entity.Sample\",\n"
      + "      \"properties\": {\n        \"address\": {\n          \"mapper\": \"#/mappers/Address\"\n        }\n      }\n    }\n  }\n}\n", StandardCharsets.UTF_8 );
    ctrlBOpens( schema, "\"#/definitions", address, "\"Address\"" );
    ctrlBOpens( api, "'#/parameters", params, "homeId:" );
    ctrlBOpens( api, "'#/definitions", address, "\"Address\"" );
    ctrlBOpens( mapping, "\"#/mappers", mappers, "\"Address\"" );
    // Although navigation skipped the nosuch-2.0 entries, they stay marked, with a JSON message
    // key in the schema and a YAML one in the API.
    assertTrue( marks( schema ).contains( IntegrationBundle.message( "Annotator.Json.File.NonExistent" ) ) );
    assertTrue( marks( api ).contains( IntegrationBundle.message( "Annotator.Yaml.File.NonExistent" ) ) );
  }

  @Test
  public void ctrlBOnARefFollowsItsPathMemberByMember() throws Exception {
    File sample = file( "schemas/sample-1.0.schema.json" ), address = file( "schemas/address-1.0.schema.json" );
    // The ref is changed to #/definitions/city, which leaves out Address/properties, so no
    // declaration is found and the platform's message dialog shows. That dialog is disposed before
    // the next step.
    type( sample, "\"#/definitions/Address\"", "\"#/definitions/city\"" );
    at( sample, "\"work\"", "\"#/definitions", "Navigate", "Declaration" );
    JOptionPane none = SampleConfiguration.showing( JOptionPane.class );
    assertEquals( "Cannot find declaration to go to", none.getMessage() );
    EventQueue.invokeAndWait( () -> SwingUtilities.getWindowAncestor( none ).dispose() );
    // With the full path, each member is followed in turn, down to the "city" property in the
    // address schema.
    type( sample, "\"#/definitions/city\"", "\"#/definitions/Address/properties/city\"" );
    at( sample, "\"work\"", "\"#/definitions", "Navigate", "Declaration" );
    TextEditor target = open( address, TextEditor.class );
    assertEquals( target.getEditor().getDocument().getText().indexOf( "\"city\"" ), target.getEditor().getCaretModel().getOffset() );
    // Puts the ref's first text back so that later tests see the sample unchanged.
    type( sample, "\"#/definitions/Address/properties/city\"", "\"#/definitions/Address\"" );
  }

  @Test
  public void ctrlSpaceAtAFormatValueOffersTheSchemaFormatsAndWritesTheOneChosen() throws Exception {
    File address = file( "schemas/address-1.0.schema.json" );
    // Blanks the "date" value so completion runs on an empty format string; the caret goes inside
    // the first "" after "format".
    type( address, "\"date\"", "\"\"" );
    at( address, "\"format\"", "\"\"", "Code", "Basic Completion" );
    List<JList> lists = new ArrayList<>();
    // Every window is searched for a showing JList inside a popup menu, and the first one found is
    // taken as the completion list.
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) {
        for( JList l : SampleConfiguration.findAll( w, JList.class ) ) if( l.isShowing() && SwingUtilities.getAncestorOfClass( JPopupMenu.class, l ) != null ) lists.add( l );
      }
    } );
    JList<?> list = lists.get( 0 );
    List<Object> offered = offered( list );
    // Equality on the list checks both the members and their order, so a format added or moved
    // anywhere fails here.
    assertEquals( Arrays.asList( "int32", "int64", "float", "double", "date-time", "date", "time", "gw-bigdecimal", "gw-biginteger", "gw-money", "byte" ), offered );
    EventQueue.invokeAndWait( () -> {
      // The value is selected without scrolling, then Enter is dispatched to the list itself on
      // the event thread. The address schema keeps gw-money afterwards.
      list.setSelectedValue( "gw-money", false );
      list.dispatchEvent( new KeyEvent( list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n' ) );
    } );
    assertTrue( open( address, TextEditor.class ).getEditor().getDocument().getText().contains( "\"format\": \"gw-money\"" ) );
  }

  @Test
  public void ctrlSpaceAtARootKeyOfAnApiOffersTheCustomRootKeysThatItHasNot() throws Exception {
    File api = file( "apis/sample-1.0.swagger.yaml" );
    // A partial key x-gw-s is typed at the root, before paths:. The caret goes into the first
    // "s\n" after the search start, which lands it just after the s.
    type( api, "paths:", "x-gw-s\npaths:" );
    at( api, "address-1.0\nx-gw-", "s\n", "Code", "Basic Completion" );
    JList<?> list = SampleConfiguration.find( SampleConfiguration.showing( JPopupMenu.class ), JList.class );
    List<Object> offered = offered( list );
    // The popup is hidden and the line removed before the assert, so a failing assertion still
    // leaves the API as it was.
    EventQueue.invokeAndWait( () -> SwingUtilities.getAncestorOfClass( JPopupMenu.class, list ).setVisible( false ) );
    type( api, "x-gw-s\npaths:", "paths:" );
    assertEquals( "not x-gw-schema-import, which the API has", Arrays.asList( "x-gw-schema-combine" ), offered );
  }

  @Test
  public void anImportNamingNoSchemaIsMarkedUntilItNamesOne() throws Exception {
    File sample = file( "schemas/sample-1.0.schema.json" );
    // type's result carries the mark's text, or null when nothing is marked, as the second
    // assertNull relies on.
    String tip = type( sample, "\"address\": \"address-1.0\"", "\"address\": \"nothing-1.0\"" );
    assertTrue( tip, tip.contains( IntegrationBundle.message( "Annotator.Json.File.NonExistent" ) ) );
    assertNull( type( sample, "\"address\": \"nothing-1.0\"", "\"address\": \"address-1.0\"" ) );
  }

  @Test
  public void unknownSymbolsOfTheGosuInAMappingAndAtAnXGwTypeAreMarked() throws Exception {
    File mapping = file( "mappings/sample-1.0.mapping.json" ), schema = file( "schemas/address-1.0.schema.json" );
    // The mapping starts without marks. Changing Sample.Name to Sample.Bogus must produce a mark
    // that names Bogus. Neither file is edited back.
    assertNull( "a path to a property of the root's entity", marks( mapping ) );
    String tip = type( mapping, "Sample.Name", "Sample.Bogus" );
    assertTrue( tip, tip.contains( "Bogus" ) );
    assertNull( "a type that exists", marks( schema ) );
    tip = type( schema, "entity.Sample", "Bogus" );
    assertTrue( tip, tip.contains( "Bogus" ) );
  }

  @Test
  public void ctrlBOnACombineOrAnImportOfAnApiOpensItsFileAndOneNamingNoFileIsMarked() throws Exception {
    File api = file( "apis/sample-1.0.swagger.yaml" ), address = file( "schemas/address-1.0.schema.json" );
    // The caret goes on base-1.0 in the combine list, which must open the base API, and then on
    // address-1.0 in the schema import.
    at( api, "x-gw-combine", "base-1.0", "Navigate", "Declaration" );
    assertTrue( isOpen( file( "apis/base-1.0.swagger.yaml" ) ) );
    close( address );
    at( api, "x-gw-schema-import", "address-1.0", "Navigate", "Declaration" );
    assertTrue( isOpen( address ) );
    String tip = type( api, "- base-1.0", "- nothing-1.0" );
    assertTrue( tip, tip.contains( IntegrationBundle.message( "Annotator.Yaml.File.NonExistent" ) ) );
    type( api, "- nothing-1.0", "- base-1.0" );
    // The same combine text inside a YAML block scalar under description is plain text, so no file
    // mark may appear. The block is removed afterwards.
    String block = "  description: |\n    x-gw-combine:\n      - nothing-1.0\n";
    assertNull( "a combine in a description's text", type( api, "  version:", block + "  version:" ) );
    type( api, block, "" );
  }

  @Test
  public void aQuotedImportOfAnApiNamingASchemaInAFolderIsNotMarkedAndCtrlBOpensIt() throws Exception {
    File api = file( "apis/sample-1.0.swagger.yaml" ), home = file( "schemas/common/home-1.0.schema.json" );
    // The schema sits in a common subfolder and is named in a single-quoted import with a dot:
    // 'common.home-1.0'.
    FileUtils.writeStringToFile( home, "{\n  \"definitions\": {}\n}\n", StandardCharsets.UTF_8 );
    String tip = type( api, "address: address-1.0", "address: address-1.0\n  home: 'common.home-1.0'" );
    at( api, "home:", "common", "Navigate", "Declaration" );
    boolean opened = isOpen( home );
    // The import line is removed before the asserts, so a failure still leaves the API as it was.
    type( api, "\n  home: 'common.home-1.0'", "" );
    assertNull( tip, tip );
    assertTrue( opened );
  }

  @Test
  public void aFormatChosenFromBasicCompletionIsUndoneAndRedone() throws Exception {
    File sample = file( "schemas/sample-1.0.schema.json" );
    // With no item selected, Enter takes the first item offered, int32, which is first in the
    // order that the format test checks.
    type( sample, "\"date-time\"", "\"\"" );
    at( sample, "\"format\"", "\"\"", "Code", "Basic Completion" );
    JList<?> list = SampleConfiguration.find( SampleConfiguration.showing( JPopupMenu.class ), JList.class );
    EventQueue.invokeAndWait( () -> list.dispatchEvent( new KeyEvent( list, KeyEvent.KEY_PRESSED, System.currentTimeMillis(), 0, KeyEvent.VK_ENTER, '\n' ) ) );
    Document document = open( sample, TextEditor.class ).getEditor().getDocument();
    assertTrue( document.getText(), document.getText().contains( "\"format\": \"int32\"" ) );
    // Undo must bring back the blank value in one step, and Redo must bring back int32. The last
    // type restores date-time.
    choose( sample, "Edit", "Undo" );
    idle();
    assertTrue( document.getText(), document.getText().contains( "\"format\": \"\"" ) );
    choose( sample, "Edit", "Redo" );
    idle();
    assertTrue( document.getText(), document.getText().contains( "\"format\": \"int32\"" ) );
    type( sample, "\"int32\"", "\"date-time\"" );
  }

  /** The items that the completion list offers, in its order. */
  private static List<Object> offered( JList<?> list ) {
    // Reads the model's elements in index order, so the list keeps the order shown.
    List<Object> offered = new ArrayList<>();
    for( int i = 0; i < list.getModel().getSize(); i++ ) offered.add( list.getModel().getElementAt( i ) );
    return offered;
  }
}
