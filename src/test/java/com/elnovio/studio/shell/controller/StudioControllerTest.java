package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.shell.gosuclass.resources.GosuClassViewActions;
import com.elnovio.studio.tabpane.ITabHistoryContext;
import com.elnovio.studio.util.HtmlViewer;
import com.elnovio.studio.util.LabelListPopup;
import com.elnovio.studio.util.ResourceBundleFactory;
import org.apache.commons.io.FileUtils;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.text.JTextComponent;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The File, Edit and Window menus of the main window, run as their items do.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StudioControllerTest extends SampleConfiguration {

  @Test(timeout = 120000)
  public void commitChangesWritesTheEditsOfTheWebServiceViewAloneWhichDescribesAndLooksUpItsWSDL() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    IView view = open( "SampleService" );
    Container panel = view.getComponent();
    // the view describes the WSDL's operations with their parameters, results, faults and documentation
    String html = findAll( panel, HtmlViewer.class ).get( 0 ).getText();
    assertTrue( html, html.contains( "<b>getSampleName</b>" ) && html.contains( "The name of the sample with the public ID." ) &&
                      html.contains( "NoSuchSample" ) && html.contains( "if no sample has the public ID" ) && html.contains( "<b>renameSample</b>" ) );
    // the view shows the end point's WSDL location and call timeout as read from its file
    List<String> texts = new ArrayList<String>();
    JTextField timeout = null;
    for( JTextField field : findAll( panel, JTextField.class ) ) {
      texts.add( field.getText() );
      if( "30".equals( field.getText() ) ) {
        timeout = field;
      }
    }
    assertTrue( texts.toString(), texts.contains( "http://localhost:8080/sample/SampleService?wsdl" ) );

    // a 5 typed after the timeout stays in the view until File > Commit Changes (Ctrl-S) writes it
    JTextField typed = timeout;
    EventQueue.invokeAndWait( () -> {
      typed.setCaretPosition( typed.getText().length() );
      typed.replaceSelection( "5" );
    } );
    // Lookup Services makes the WSDL's ports the services, with their addresses
    EventQueue.invokeAndWait( () -> SampleConfiguration.button( panel, "ServicesPanel.Lookup_Services" ).doClick() );
    List<String> fields = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( JTextField field : findAll( panel, JTextField.class ) ) {
        fields.add( field.getText() );
      }
    } );
    assertTrue( fields.toString(), fields.contains( "http://localhost:8080/sample/SampleService" ) );
    assertEquals( original, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    SampleConfiguration.commitChanges();
    // the rest of the file, its resources block among it, is kept as it was
    assertEquals( original.replace( "callTimeout=\"30\"", "callTimeout=\"305\"" )
                          .replace( "override-enabled=\"false\"/>", "override-enabled=\"false\" url=\"http://localhost:8080/sample/SampleService\"/>" ),
                  FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void editMenuEditsTheFocusedEditorOnly() throws Exception {
    GosuClassView view = (GosuClassView)open( "SampleTransform" );
    GosuEditor editor = view.getEditor();
    JTextComponent text = editor.getEditor();
    String original = editor.getText();
    SampleConfiguration.focus( text );
    // Cut, Paste and Copy
    int at = original.indexOf( "static " );
    EventQueue.invokeAndWait( () -> text.select( at, at + "static ".length() ) );
    run( IStudioActions.CLIP_CUT );
    String cut = original.replace( "static ", "" );
    assertEquals( cut, editor.getText() );
    EventQueue.invokeAndWait( () -> text.setCaretPosition( cut.indexOf( "}" ) ) );
    run( IStudioActions.CLIP_PASTE );
    assertEquals( cut.replaceFirst( "}", "static }" ), editor.getText() );
    EventQueue.invokeAndWait( () -> text.select( 0, "package".length() ) );
    run( IStudioActions.CLIP_COPY );
    assertEquals( "package", StudioFrame.instance().getClipboard().getData( DataFlavor.stringFlavor ) );
    // Undo and Redo
    run( IStudioActions.UNDO );
    assertEquals( cut, editor.getText() );
    run( IStudioActions.UNDO );
    assertEquals( original, editor.getText() );
    run( IStudioActions.REDO );
    assertEquals( cut, editor.getText() );

    // Delete Word and Delete Word Forwards
    EventQueue.invokeAndWait( () -> text.setCaretPosition( editor.getText().indexOf( "function" ) + "function".length() ) );
    run( "_actionDeleteWord" );
    assertFalse( editor.getText().contains( "function" ) );
    EventQueue.invokeAndWait( () -> text.setCaretPosition( editor.getText().indexOf( "transform(" ) ) );
    run( "_actionDeleteWordForwards" );
    assertFalse( editor.getText().contains( "transform(" ) );
    // with the focus in the resource tree the editor's items are not offered
    SampleConfiguration.focus( findAll( IShell.GET.instance().getFrame(), JTree.class ).get( 0 ) );
    assertFalse( IShell.GET.instance().getAction( "_actionDeleteWord" ).isEnabled() );
  }

  @Test(timeout = 120000)
  public void windowMenuSwitchesToTheListedViewsAndClosesThem() throws Exception {
    open( "SampleService" );
    open( "SampleTransform" );
    open( "Display Keys" );
    // Recent Views lists the other open views; choosing the first selects it
    run( IStudioActions.WINDOW_RECENT_VIEWS );
    JList<?> list = findAll( SampleConfiguration.showing( LabelListPopup.class ), JList.class ).get( 0 );
    assertEquals( 2, list.getModel().getSize() );
    EventQueue.invokeAndWait( () -> {
      Rectangle cell = list.getCellBounds( 0, 0 );
      list.dispatchEvent( new MouseEvent( list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1 ) );
    } );
    IView chosen = IShell.GET.instance().getActiveView();
    assertTrue( ((ITabHistoryContext)list.getModel().getElementAt( 0 )).represents( chosen ) );
    run( IStudioActions.WINDOW_NEXT_VIEW );
    assertNotSame( chosen, IShell.GET.instance().getActiveView() );

    run( IStudioActions.WINDOW_CLOSE_SELECTED );
    assertEquals( 2, IShell.GET.instance().getOpenViews().length );
    run( IStudioActions.WINDOW_CLOSE_ALL_BUT_SELECTED );
    assertEquals( 1, IShell.GET.instance().getOpenViews().length );
    run( IStudioActions.WINDOW_CLOSE_ALL );
    assertEquals( 0, IShell.GET.instance().getOpenViews().length );
    // the editor area shows the next view opened
    IView reopened = open( "SampleService" );
    for( int i = 0; i < 50 && !(reopened.getComponent().isShowing() && reopened.getComponent().getWidth() > 0); i++ ) {
      Thread.sleep( 100 );
    }
    assertTrue( reopened.getComponent().isShowing() && reopened.getComponent().getWidth() > 0 );
  }

  @Test(timeout = 120000)
  public void workspaceTabLeftAndChosenAgainBeforeTheStudioCatchesUpIsActiveAgain() throws Exception {
    open( "SampleService" );
    IView test = open( "SampleTest" );
    // its activation runs, as the studio's events after the opening do
    for( int i = 0; i < 5; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
    // a click on the other tab and one back on this, both before the studio handles its events
    EventQueue.invokeAndWait( () -> {
      IShell.GET.instance().editResource( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleService" ) );
      IShell.GET.instance().editResource( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTest" ) );
    } );
    for( int i = 0; i < 5; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
    assertSame( test, IShell.GET.instance().getActiveView() );
    // the Gosu class view's actions are bound again, as its activation binds them
    assertNotNull( ResourceBundleFactory.instance().getActionResources( GosuClassViewActions.class.getName() ).handleGetAction( "_actionShowClassStructure" ).getConditionalActionHandler() );
  }

  @Test(timeout = 120000)
  public void writeOfAllViewsGoesOnPastAViewWhoseFileCannotBeWritten() throws Exception {
    GosuClassView transform = (GosuClassView)open( "SampleTransform" );
    GosuClassView test = (GosuClassView)open( "SampleTest" );
    EventQueue.invokeAndWait( () -> {
      for( GosuClassView view : List.of( transform, test ) ) {
        JTextComponent text = view.getEditor().getEditor();
        text.setCaretPosition( text.getDocument().getLength() );
        text.replaceSelection( "\n// edited\n" );
      }
    } );
    // the file of the view saved first has become a folder, which cannot be written
    List<IView> views = Arrays.asList( IShell.GET.instance().getOpenViews() );
    boolean transformFirst = views.indexOf( transform ) < views.indexOf( test );
    File failing = new File( app, transformFirst ? "config/gsrc/transform/SampleTransform.gs" : "config/gtest/sample/SampleTest.gs" );
    File other = new File( app, transformFirst ? "config/gtest/sample/SampleTest.gs" : "config/gsrc/transform/SampleTransform.gs" );
    String failingText = FileUtils.readFileToString( failing, StandardCharsets.UTF_8 );
    assertTrue( failing.delete() && failing.mkdir() );
    try {
      // what File > Commit Changes runs
      IShell.GET.instance().saveAll();
      fail( "the failure to write a view is not reported" );
    }
    catch( RuntimeException e ) {
      // the caller learns of the failure, and the user from the error message
      StudioUser.press( StudioUser.dialog(), "OK" );
    }
    assertTrue( FileUtils.readFileToString( other, StandardCharsets.UTF_8 ).endsWith( "\n// edited\n" ) );

    assertTrue( failing.delete() );
    FileUtils.writeStringToFile( failing, failingText, StandardCharsets.UTF_8 );
    EventQueue.invokeAndWait( () -> {
      IShell.GET.instance().closeView( transform );
      IShell.GET.instance().closeView( test );
    } );
  }
}
