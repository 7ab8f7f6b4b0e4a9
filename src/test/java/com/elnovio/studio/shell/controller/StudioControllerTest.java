package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The File, Edit and Window menus of the main window, run as their items do.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StudioControllerTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  @Test(timeout = 120000)
  public void commitChangesWritesTheEditOfTheWebServiceEndPointAlone() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    IView view = open( "SampleService" );
    // the view shows the end point's WSDL location and call timeout as read from its file
    List<String> texts = new ArrayList<String>();
    JTextField timeout = null;
    for( JTextField field : find( view.getComponent(), JTextField.class ) ) {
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
    assertEquals( original, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    SampleConfiguration.commitChanges();
    // the rest of the file, its resources block among it, is kept as it was
    assertEquals( original.replace( "callTimeout=\"30\"", "callTimeout=\"305\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void deleteWordsOfTheEditMenuEditTheFocusedEditorOnly() throws Exception {
    GosuClassView view = (GosuClassView)open( "SampleTransform" );
    GosuEditor editor = view.getEditor();
    SampleConfiguration.focus( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "static" ) + "static".length() ) );
    run( "_actionDeleteWord" );
    assertFalse( editor.getText().contains( "static" ) );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "function" ) ) );
    run( "_actionDeleteWordForwards" );
    assertFalse( editor.getText().contains( "function" ) );
    assertTrue( editor.getText().contains( "transform(sample" ) );
    // with the focus in the resource tree the editor's items are not offered
    SampleConfiguration.focus( find( (Container)IShell.GET.instance().getFrame(), JTree.class ).get( 0 ) );
    assertFalse( IShell.GET.instance().getAction( "_actionDeleteWord" ).isEnabled() );
  }

  @Test(timeout = 120000)
  public void windowMenuCyclesThroughAndClosesTheOpenViews() throws Exception {
    open( "SampleService" );
    open( "SampleTransform" );
    IView selected = open( "Display Keys" );
    assertEquals( 3, IShell.GET.instance().getOpenViews().length );

    run( "_actionSelectNextView" );
    assertNotSame( selected, IShell.GET.instance().getActiveView() );
    run( "_actionCloseAllButSelected" );
    assertEquals( 1, IShell.GET.instance().getOpenViews().length );
    run( "_actionCloseAll" );
    assertEquals( 0, IShell.GET.instance().getOpenViews().length );
    // the editor area shows the next view opened
    IView reopened = open( "SampleService" );
    assertTrue( reopened.getComponent().isShowing() && reopened.getComponent().getWidth() > 0 );
  }

  private static IView open( String name ) throws Exception {
    return SampleConfiguration.open( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), name ) );
  }

  /** Runs the action of a menu item as its menu does, once its state is up to date. */
  private static void run( String id ) throws Exception {
    settle();
    boolean[] enabled = new boolean[1];
    EventQueue.invokeAndWait( () -> {
      enabled[0] = IShell.GET.instance().getAction( id ).isEnabled();
      if( enabled[0] ) {
        IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), 0, id ) );
      }
    } );
    assertTrue( id + " is enabled", enabled[0] );
    settle();
  }

  private static void settle() throws Exception {
    Thread.sleep( 300 );
    for( int i = 0; i < 5; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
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
