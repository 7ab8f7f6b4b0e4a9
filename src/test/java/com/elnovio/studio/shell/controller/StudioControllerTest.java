package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IResourceTree;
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

import javax.swing.JComponent;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/**
 * The Edit and Window menus and the shortcuts of the main window, driven as a user does: focus by a
 * click, keys typed, menu actions run.
 */
@FixMethodOrder( MethodSorters.NAME_ASCENDING )
public class StudioControllerTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;
  private static Robot robot;

  @BeforeClass
  public static void start() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    robot = new Robot();
    robot.setAutoDelay( 20 );
  }

  @Test(timeout = 120000)
  public void ctrlSCommitsTheViewWhoseFieldHasTheFocus() throws Exception {
    IView view = open( "SampleService" );
    JTextField timeout = null;
    for( JTextField field : find( view.getComponent(), JTextField.class ) ) {
      if( "30".equals( field.getText() ) ) {
        timeout = field;
      }
    }
    click( timeout );
    robot.keyPress( KeyEvent.VK_END );
    robot.keyRelease( KeyEvent.VK_END );
    type( KeyEvent.VK_5 );
    settle();
    File file = new File( app, "config/webservices/SampleService.wsc" );
    assertTrue( FileUtils.readFileToString( file, StandardCharsets.UTF_8 ).contains( "callTimeout=\"30\"" ) );

    robot.keyPress( KeyEvent.VK_CONTROL );
    type( KeyEvent.VK_S );
    robot.keyRelease( KeyEvent.VK_CONTROL );
    settle();
    assertTrue( FileUtils.readFileToString( file, StandardCharsets.UTF_8 ).contains( "callTimeout=\"305\"" ) );
  }

  @Test(timeout = 120000)
  public void deleteWordsOfTheEditMenuEditTheFocusedEditor() throws Exception {
    GosuClassView view = (GosuClassView)open( "SampleTransform" );
    GosuEditor editor = view.getEditor();
    click( editor.getEditor() );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "static" ) + "static".length() ) );
    settle();
    run( "_actionDeleteWord" );
    assertFalse( editor.getText().contains( "static" ) );
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( editor.getText().indexOf( "function" ) ) );
    run( "_actionDeleteWordForwards" );
    assertFalse( editor.getText().contains( "function" ) );
    assertTrue( editor.getText().contains( "transform(sample" ) );
  }

  @Test(timeout = 120000)
  public void editorActionsOfTheMenusAreOfferedWhileAnEditorHasTheFocus() throws Exception {
    String[] ids = {"_actionDeleteWord", "_actionDeleteWordForwards", "_actionHighlightUsagesInFile", "_gotoNextHighlight",
                    "_removeHighlights", "_actionShowInheritanceHierarchy", "_actionShowCallHierarchy"};
    GosuClassView view = (GosuClassView)open( "SampleTransform" );
    click( view.getEditor().getEditor() );
    for( String id : ids ) {
      assertTrue( id, IShell.GET.instance().getAction( id ).isEnabled() );
    }
    click( find( (Container)IShell.GET.instance().getFrame(), javax.swing.JTree.class ).get( 0 ) );
    for( String id : ids ) {
      assertFalse( id, IShell.GET.instance().getAction( id ).isEnabled() );
    }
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
    IView[] view = new IView[1];
    EventQueue.invokeAndWait( () -> view[0] = IShell.GET.instance().editResource( find( IShell.GET.instance().getRootResourceTree(), name ) ) );
    settle();
    return view[0];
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

  private static void click( Component c ) throws Exception {
    Point[] p = new Point[1];
    EventQueue.invokeAndWait( () -> {
      p[0] = c.getLocationOnScreen();
      p[0].translate( Math.min( 10, c.getWidth() / 2 ), c.getHeight() / 2 );
    } );
    robot.mouseMove( p[0].x, p[0].y );
    robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
    robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
    settle();
  }

  private static void type( int key ) {
    robot.keyPress( key );
    robot.keyRelease( key );
  }

  private static void settle() throws Exception {
    Thread.sleep( 300 );
    for( int i = 0; i < 5; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
  }

  private static IResourceTree find( IResourceTree tree, String name ) {
    if( name.equals( tree.getDisplayName() ) ) {
      return tree;
    }
    for( IResourceTree child : tree.getChildren() ) {
      IResourceTree found = find( child, name );
      if( found != null ) {
        return found;
      }
    }
    return null;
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
