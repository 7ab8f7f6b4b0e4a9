package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.typeinfo.TypeInfoDatabaseStudioUtil;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.text.Highlighter;
import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Robot;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class HighlightUsagesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void theUsesOfALocalVariableAreHighlightedSteppedThroughAndRemoved() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    GosuClassView[] view = new GosuClassView[1];
    EventQueue.invokeAndWait( () -> view[0] = (GosuClassView)IShell.GET.instance().editResource( find( IShell.GET.instance().getRootResourceTree(), "SampleTest" ) ) );
    settle();
    GosuEditor editor = view[0].getEditor();
    // a click gives the editor the focus; the caret goes on the declaration of kind
    Point[] p = new Point[1];
    EventQueue.invokeAndWait( () -> {
      p[0] = editor.getEditor().getLocationOnScreen();
      p[0].translate( 10, 10 );
    } );
    Robot robot = new Robot();
    robot.mouseMove( p[0].x, p[0].y );
    robot.mousePress( InputEvent.BUTTON1_DOWN_MASK );
    robot.mouseRelease( InputEvent.BUTTON1_DOWN_MASK );
    settle();
    String text = editor.getText();
    int declared = text.indexOf( "var kind" ) + "var ".length();
    EventQueue.invokeAndWait( () -> editor.getEditor().setCaretPosition( declared + 1 ) );

    run( "_actionHighlightUsagesInFile" );
    int first = text.indexOf( "kind.Code" );
    int second = text.indexOf( "kind.DisplayName" );
    assertEquals( List.of( first, second ), highlights( editor ) );

    run( "_gotoNextHighlight" );
    assertEquals( first, editor.getEditor().getCaretPosition() );
    run( "_gotoNextHighlight" );
    assertEquals( second, editor.getEditor().getCaretPosition() );

    run( "_removeHighlights" );
    assertEquals( List.of(), highlights( editor ) );
  }

  private static List<Integer> highlights( GosuEditor editor ) throws Exception {
    List<Integer> starts = new ArrayList<Integer>();
    EventQueue.invokeAndWait( () -> {
      for( Highlighter.Highlight h : editor.getEditor().getHighlighter().getHighlights() ) {
        if( h.getPainter() instanceof TypeInfoDatabaseStudioUtil.FindUsageHighlighter ) {
          starts.add( h.getStartOffset() );
          assertEquals( "kind".length(), h.getEndOffset() - h.getStartOffset() );
        }
      }
    } );
    starts.sort( null );
    return starts;
  }

  /** Runs the action of a Search menu item as its menu does, once its state is up to date. */
  private static void run( String id ) throws Exception {
    settle();
    EventQueue.invokeAndWait( () -> {
      assertTrue( id + " is enabled", IShell.GET.instance().getAction( id ).isEnabled() );
      IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), 0, id ) );
    } );
    settle();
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
}
