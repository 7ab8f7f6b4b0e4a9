/*
 * Exercises File > New on the sample's Gosu class and test trees, the GX modeller, and template
 * verification, all on one studio started once for the class. startStudio enables the transform
 * creator, copies the sample, and writes a template Farewell.gst before starting. The app folder
 * and studio therefore persist across every test, and each test creates resources under its own
 * names. Dialogs are driven through StudioUser. Results are checked both in the view that opens
 * and in the text written under config/gsrc or config/gtest. Several tests poll with short sleeps
 * for UI changes that do not happen at once.
 */
package com.elnovio.studio.shell.gosuclass;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceCreator;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.enhancement.GosuEnhancementCreator;
import com.elnovio.studio.shell.gx.GXFileCreator;
import com.elnovio.studio.shell.gx.GXModellerTreeNode;
import com.elnovio.studio.shell.gx.GXModellerView;
import com.elnovio.studio.shell.transform.TransformCreator;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.Timer;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/**
 * File > New on the packages of the sample's class and test trees: each kind is written into the
 * package's folder and opens in its editor; the GX modeller edits the sample's models, and a
 * template edited in its view is committed and verified.
 */
public class NewGosuResourceTest {
  /**
   * As a ClassRule, the folder lives for the whole class and is removed only after every test has
   * run.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  /**
   * Set once in startStudio and read by read and the tests. It is static because the studio and
   * its files are shared by all tests.
   */
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    // as the studio is started to offer File > New > Transform
    System.setProperty( "gw.transform.enabled", "true" );
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    FileUtils.writeStringToFile( new File( app, "config/gsrc/sample/Farewell.gst" ), "<%@ params(name : String) %>\nHello ${name.toUpperCase()}!\n", StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  /**
   * Reads a file of the app copy, given relative to its root, as UTF-8.
   */
  private static String read( String path ) throws Exception {
    return FileUtils.readFileToString( new File( app, path ), StandardCharsets.UTF_8 );
  }

  /** Names the new resource in the dialog that shows and presses OK; gives the view that opens. */
  private static IView name( String name, Class<? extends IView> kind ) throws Exception {
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, name );
    StudioUser.press( dialog, "OK" );
    IView view = StudioUser.view( kind );
    // String.valueOf keeps the failure message readable when no view opened and view is null.
    assertTrue( String.valueOf( view ), kind.isInstance( view ) );
    return view;
  }

  @Test(timeout = 120000)
  public void classAndInterfaceOpenInTheGosuEditor() throws Exception {
    StudioUser.createNew( GosuClassCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    assertEquals( "sample.Greeter", name( "Greeter", GosuClassView.class ).getContentId() );
    // The whole generated source is compared, including blank lines and the empty constructor.
    assertEquals( "package sample\n\nclass Greeter {\n\n  construct() {\n\n  }\n\n}\n", read( "config/gsrc/sample/Greeter.gs" ) );

    StudioUser.createNew( GosuInterfaceCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    assertEquals( "sample.Greeting", name( "Greeting", GosuClassView.class ).getContentId() );
    assertEquals( "package sample\n\ninterface Greeting {\n\n}\n", read( "config/gsrc/sample/Greeting.gs" ) );
  }

  @Test(timeout = 120000)
  public void classRenamedWhileTheResourceTreePaintsItsRowsThrowsNothing() throws Exception {
    StudioUser.createNew( GosuClassCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    name( "Circle", GosuClassView.class );
    SampleConfiguration.open( SampleConfiguration.node( RootGosuClassResourceTree.class, "Circle" ) );
    SampleConfiguration.run( "_actionFindSelectedInResources" );
    // the trees paint their rows, with each row's tooltip, all through the rename
    List<Throwable> thrown = new CopyOnWriteArrayList<Throwable>();
    // A Swing Timer with a 1 ms delay fires again and again on the event thread. Each time it
    // repaints every JTree in the frame and collects any runtime exception instead of letting it
    // escape.
    Timer paint = new Timer( 1, e -> {
      for( JTree tree : SampleConfiguration.findAll( IShell.GET.instance().getFrame(), JTree.class ) ) {
        try {
          tree.paintImmediately( tree.getVisibleRect() );
        }
        catch( RuntimeException ex ) {
          thrown.add( ex );
        }
      }
    } );
    EventQueue.invokeAndWait( paint::start );
    SampleConfiguration.run( "_actionRenameResource" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "Disc" );
    StudioUser.press( dialog, "OK" );
    // Waits until the renamed class is the active view, so the whole rename happens while the
    // timer is still painting.
    SampleConfiguration.activeView( "sample.Disc" );
    EventQueue.invokeAndWait( paint::stop );
    assertTrue( new File( app, "config/gsrc/sample/Disc.gs" ).isFile() );
    // An empty list prints as "[]", which means no paint threw.
    assertEquals( "[]", thrown.toString() );
  }

  @Test(timeout = 120000)
  public void editOfAClassRefreshedFromOutsideIsStillCommitted() throws Exception {
    StudioUser.createNew( GosuClassCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    IView view = name( "Draft", GosuClassView.class );
    EventQueue.invokeAndWait( () -> {
      JEditorPane editor = ((GosuClassView)view).getEditor().getEditor();
      editor.setCaretPosition( editor.getDocument().getLength() );
      // The text is inserted at the end of the document, so the saved file must end with it.
      editor.replaceSelection( "// draft\n" );
      // as the resource tree does when the class's file changes outside the studio
      view.refresh();
    } );
    SampleConfiguration.commitChanges();
    // The edit must survive the refresh done before commit.
    assertTrue( read( "config/gsrc/sample/Draft.gs" ).endsWith( "// draft\n" ) );
  }

  @Test(timeout = 120000)
  public void enhancementOfTheTypeChosenOpensInTheGosuEditor() throws Exception {
    StudioUser.createNew( GosuEnhancementCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    JDialog dialog = StudioUser.dialog();
    // the type to enhance, then the name
    StudioUser.type( dialog, 0, "entity.Incident" );
    StudioUser.type( dialog, 1, "IncidentEnhancement" );
    StudioUser.press( dialog, "OK" );
    assertEquals( "sample.IncidentEnhancement", StudioUser.view( GosuClassView.class ).getContentId() );
    assertEquals( "package sample\n\nenhancement IncidentEnhancement : entity.Incident {\n  \n}\n", read( "config/gsrc/sample/IncidentEnhancement.gsx" ) );
  }

  @Test(timeout = 120000)
  public void packageIsMadeAndSelectedInTheClassTree() throws Exception {
    StudioUser.createNew( GosuPackageCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "shapes" );
    StudioUser.press( dialog, "OK" );
    AtomicReference<Object> selected = new AtomicReference<Object>();
    // Polls up to 100 times at 100 ms, about ten seconds, until the selected tree is the new
    // package. The raw selected tree is kept otherwise, so a failure shows what was selected.
    for( int i = 0; i < 100 && !"sample.shapes".equals( selected.get() ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        IResourceTree tree = IShell.GET.instance().getSelectedResourceTree();
        selected.set( tree instanceof GosuClassPackageResourceTree ? ((GosuClassPackageResourceTree)tree).getQualifiedPackageName() : tree );
      } );
    }
    assertEquals( "sample.shapes", selected.get() );
    assertTrue( new File( app, "config/gsrc/sample/shapes" ).isDirectory() );
  }

  @Test(timeout = 120000)
  public void packageNamedAfterAPrefixOfTheTypeSystemIsRefused() throws Exception {
    // File > New > Package on the Classes tree itself
    StudioUser.createNew( GosuPackageCreator.class, IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildOfType( RootGosuClassResourceTree.class ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "entity" );
    List<String> labels = new ArrayList<String>();
    AtomicReference<Boolean> ok = new AtomicReference<Boolean>();
    EventQueue.invokeAndWait( () -> {
      // Label texts and the OK button's state are gathered on the event thread while the dialog
      // still shows the typed name.
      for( JLabel label : SampleConfiguration.findAll( dialog, JLabel.class ) ) {
        labels.add( label.getText() );
      }
      for( AbstractButton button : SampleConfiguration.findAll( dialog, AbstractButton.class ) ) {
        if( "OK".equals( button.getText() ) ) {
          ok.set( button.isEnabled() );
        }
      }
    } );
    StudioUser.press( dialog, "Cancel" );
    // Waits up to about ten seconds for the dialog to close before asserting.
    for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }
    // The expected message is resolved from the studio's display keys rather than written out, so
    // it matches whatever text that key holds.
    assertTrue( labels.toString(), labels.contains( StudioDisplayKeys.instance().resolve( "NewPackageDialog.Reserved_package" ) ) );
    // Comparing with Boolean.FALSE also fails when no OK button was found and ok stayed null.
    assertEquals( Boolean.FALSE, ok.get() );
  }

  @Test(timeout = 120000)
  public void testClassOfTheTestTreeOpensInTheGosuEditor() throws Exception {
    // the creator itself, not the smoke and fire test creators that extend it
    IResourceTree sample = SampleConfiguration.node( RootGosuTestClassResourceTree.class, "sample" );
    for( IResourceCreator creator : IShell.GET.instance().getServices( IResourceCreator.class ) ) {
      // An exact class match skips the subclasses of the creator, which canCreate alone would not
      // tell apart.
      if( creator.getClass() == GosuTestClassCreator.class ) {
        assertTrue( creator.canCreate( sample ) );
        // invokeLater rather than invokeAndWait, so the test thread stays free to fill in the
        // dialog that create shows.
        EventQueue.invokeLater( () -> creator.create( sample, (Object[])null ) );
      }
    }
    assertEquals( "sample.GreeterTest", name( "GreeterTest", GosuClassView.class ).getContentId() );
    // Test classes are written under config/gtest, not config/gsrc.
    assertEquals( "package sample\n\n@gw.testharness.ServerTest\nclass GreeterTest extends gw.testharness.TestBase {\n\n  construct() {\n\n  }\n\n}\n",
                  read( "config/gtest/sample/GreeterTest.gs" ) );
  }

  @Test(timeout = 120000)
  public void transformWithAnOutputOpensInTheGosuEditor() throws Exception {
    StudioUser.createNew( TransformCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "transform" ) );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "SampleExport" );
    // Outputs > Add: the type of the output, which names it
    StudioUser.press( dialog, "Add" );
    // Add opens a nested dialog over the creation dialog for the output's type.
    JDialog type = StudioUser.dialog( dialog );
    StudioUser.type( type, 0, "entity.Sample" );
    StudioUser.press( type, "OK" );
    StudioUser.press( dialog, "OK" );
    assertEquals( "transform.SampleExport", StudioUser.view( GosuClassView.class ).getContentId() );
    // The transform function takes one parameter named after the output's type, with an "output"
    // prefix.
    assertEquals( "package transform\n\nclass SampleExport {\n\n  static function transform(outputSample : entity.Sample) {\n\n  }\n\n}\n",
                  read( "config/gsrc/transform/SampleExport.gs" ) );
  }

  @Test(timeout = 120000)
  public void xmlModelOfAnEntityOpensInTheModeller() throws Exception {
    StudioUser.createNew( GXFileCreator.class, SampleConfiguration.node( RootGosuClassResourceTree.class, "sample" ) );
    JDialog dialog = StudioUser.dialog();
    // the type to map (below the file name, which the dialog holds first); the file name follows
    // it, and is then changed, since the sample has an IncidentModel
    StudioUser.type( dialog, 1, "entity.Incident" );
    // Waits up to about ten seconds for the dialog to fill in the file name from the chosen type
    // before overwriting it.
    for( int i = 0; i < 100 && !StudioUser.text( dialog, 0 ).equals( "IncidentModel" ); i++ ) {
      Thread.sleep( 100 );
    }
    StudioUser.type( dialog, 0, "IncidentExport" );
    StudioUser.press( dialog, "OK" );

    IView view = StudioUser.view( GXModellerView.class );
    assertTrue( String.valueOf( view ), view instanceof GXModellerView );
    String written = read( "config/gsrc/sample/IncidentExport.gx" );
    assertTrue( written, written.contains( "type=\"entity.Incident\"" ) );
    // the tree of the entity lists the columns of its extension in the entity folder
    EventQueue.invokeAndWait( () -> assertTrue( ((GXModellerView)view).getAutomator().hasSourceNode( "Severity" ) ) );
  }

  @Test(timeout = 120000)
  public void modellerTabsShowTheSchemaAndASampleOfTheModelAndAnAddedPropertyKeepsWhatTheOthersHad() throws Exception {
    // Read before the view opens, so it is the text as it was before any change.
    String original = read( "config/gsrc/sample/SampleModel.gx" );
    GXModellerView view = (GXModellerView)SampleConfiguration.open( SampleConfiguration.node( RootGosuClassResourceTree.class, "SampleModel" ) );
    List<String> tabs = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( JEditorPane pane : SampleConfiguration.findAll( view, JEditorPane.class ) ) {
        try {
          tabs.add( pane.getDocument().getText( 0, pane.getDocument().getLength() ) );
        }
        catch( Exception e ) {
          throw new RuntimeException( e );
        }
      }
    } );
    // The view must hold exactly two editor panes: the schema tab and the sample tab.
    assertEquals( 2, tabs.size() );
    // The tabs are told apart by content, not by position, since findAll's order decides which
    // comes first.
    String schema = tabs.get( 0 ).contains( "xs:schema" ) ? tabs.get( 0 ) : tabs.get( 1 );
    String sample = tabs.get( 0 ).contains( "xs:schema" ) ? tabs.get( 1 ) : tabs.get( 0 );
    assertTrue( schema, schema.contains( "<xs:complexType name=\"Sample\">" ) && schema.contains( "<xs:element name=\"Name\" minOccurs=\"0\" type=\"xs:string\"/>" ) );
    assertTrue( sample, sample.contains( "<Sample xmlns=\"sample.samplemodel\">" ) && sample.contains( "<Kind>typekey.SampleType</Kind>" ) );

    EventQueue.invokeAndWait( () -> {
      // Note selected in the tree of the entity, then Add >> as a NORMAL property, as its menu does; the model is written at once
      JTree tree = SampleConfiguration.find( view, JTree.class );
      // Only visible rows are searched, so Note must be shown without expanding the tree.
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        if( "Note".equals( ((GXModellerTreeNode)tree.getPathForRow( row ).getLastPathComponent()).getFullDotPath() ) ) {
          tree.setSelectionRow( row );
        }
      }
      assertTrue( view.handleTransfer( view.getTransferable(), false, GXPropertyInclusionType.NORMAL ) );
    } );
    String written = read( "config/gsrc/sample/SampleModel.gx" );
    assertTrue( written, written.contains( "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"" ) );
    // The includes from Name up to the closing tag must reappear unchanged, with the new Note
    // include directly after them. This means existing includes keep their text and the new one is
    // appended last.
    assertTrue( written, written.contains( original.substring( original.indexOf( "    <include path=\"Name\"" ), original.indexOf( "  </includes>" ) ) +
                                           "    <include path=\"Note\" propertyInclusionType=\"NORMAL\" type=\"java.lang.String\"/>\n" ) );
  }

  @Test(timeout = 240000)
  public void verifyReportsTheErrorsOfATemplateEditedAndCommitted() throws Exception {
    GosuTemplateView view = (GosuTemplateView)SampleConfiguration.open( "Farewell" );
    // an expression that names no symbol and a tag left open
    EventQueue.invokeAndWait( () -> view.getEditor().getEditor().setText( view.getEditor().getText() + "You have ${bogusCount} messages.\nBye <%= name\n" ) );
    SampleConfiguration.commitChanges();
    assertTrue( read( "config/gsrc/sample/Farewell.gst" ).endsWith( "Bye <%= name\n" ) );

    int[] warnings = new int[1];
    int[] errors = new int[1];
    List<String> shown = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      // Each child of the verify result is one issue, and its display name is collected on the
      // event thread.
      for( Object error : view.verify( false, false, warnings, errors ).getChildren() ) {
        shown.add( ((SourceInfoTree)error).getDisplayName() );
      }
    } );
    assertEquals( 2, errors[0] );
    assertTrue( shown.toString(), shown.toString().contains( "(3, 11) Could not resolve symbol for : bogusCount" ) );
    // The display name holds the escaped form of the less-than sign, so the check must match that
    // escaped form.
    assertTrue( shown.toString(), shown.toString().contains( "(4, 4) Unclosed &lt;%" ) );
  }
}
