package com.elnovio.studio.shell.controller;

import com.elnovio.studio.api.shell.IEditable;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.FocusedEditableActionHandler;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.gosuclass.GosuClassView;
import com.elnovio.studio.tabpane.ITabHistoryContext;
import com.elnovio.studio.util.LabelListPopup;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JList;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.datatransfer.DataFlavor;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/**
 * The items of the Edit menu in an editor and of the Window menu that lists, switches to and closes
 * the open views, run as the menus run them.
 */
public class EditWindowMenuTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void windowMenuSwitchesToAListedViewAndClosesItAndEditMenuEditsTheEditor() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    IView service = SampleConfiguration.open( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleService" ) );
    GosuClassView transform = (GosuClassView)SampleConfiguration.open( SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTransform" ) );

    // Window > Recent Views lists the other open view; choosing it selects it
    run( "_actionRecentViews" );
    JList<?> list = popupList();
    assertEquals( 1, list.getModel().getSize() );
    assertTrue( ((ITabHistoryContext)list.getModel().getElementAt( 0 )).represents( service ) );
    EventQueue.invokeAndWait( () -> {
      Rectangle cell = list.getCellBounds( 0, 0 );
      list.dispatchEvent( new MouseEvent( list, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, cell.x + 5, cell.y + 5, 1, false, MouseEvent.BUTTON1 ) );
    } );
    assertSame( service, IShell.GET.instance().getActiveView() );
    // Window > Close Selected
    run( IStudioActions.WINDOW_CLOSE_SELECTED );
    assertArrayEquals( new IView[]{transform}, IShell.GET.instance().getOpenViews() );

    // Edit > Cut, Paste, Copy run on the editable that holds the focus, here the class's view
    JTextComponent editor = transform.getEditor().getEditor();
    String original = editor.getText();
    int at = original.indexOf( "static " );
    EventQueue.invokeAndWait( () -> editor.select( at, at + "static ".length() ) );
    edit( IStudioActions.CLIP_CUT, transform );
    String cut = original.replace( "static ", "" );
    assertEquals( cut, editor.getText() );
    EventQueue.invokeAndWait( () -> editor.setCaretPosition( cut.indexOf( "}" ) ) );
    edit( IStudioActions.CLIP_PASTE, transform );
    assertEquals( cut.replaceFirst( "}", "static }" ), editor.getText() );
    EventQueue.invokeAndWait( () -> editor.select( 0, "package".length() ) );
    edit( IStudioActions.CLIP_COPY, transform );
    assertEquals( "package", StudioFrame.instance().getClipboard().getData( DataFlavor.stringFlavor ) );
    assertEquals( cut.replaceFirst( "}", "static }" ), editor.getText() );

    // Edit > Undo and Edit > Redo run on the active view
    EventQueue.invokeAndWait( () -> transform.undo() );
    assertEquals( cut, editor.getText() );
    EventQueue.invokeAndWait( () -> transform.undo() );
    assertEquals( original, editor.getText() );
    EventQueue.invokeAndWait( () -> transform.redo() );
    assertEquals( cut, editor.getText() );
  }

  /** Runs the action of a menu item as its menu does, and waits for what it does. */
  private static void run( String id ) throws Exception {
    EventQueue.invokeAndWait( () -> IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), ActionEvent.ACTION_PERFORMED, id ) ) );
    for( int i = 0; i < 3; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
  }

  /** Runs the Edit menu's action on the editable as the action does for the focused one. */
  private static void edit( String id, IEditable editable ) throws Exception {
    EventQueue.invokeAndWait( () -> ((FocusedEditableActionHandler)IShell.GET.instance().getAction( id ).getConditionalActionHandler()).doAction( editable ) );
  }

  /** The list of the popup that shows. */
  private static JList<?> popupList() throws Exception {
    AtomicReference<LabelListPopup> popup = new AtomicReference<LabelListPopup>();
    for( int i = 0; i < 100 && popup.get() == null; i++ ) {
      EventQueue.invokeAndWait( () -> {
        for( Window window : Window.getWindows() ) {
          LabelListPopup found = find( window, LabelListPopup.class );
          if( found != null && found.isShowing() ) {
            popup.set( found );
          }
        }
      } );
      Thread.sleep( 100 );
    }
    assertNotNull( "No list of views showed", popup.get() );
    return find( popup.get(), JList.class );
  }

  private static <T extends Component> T find( Container c, Class<T> type ) {
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        return type.cast( child );
      }
      if( child instanceof Container ) {
        T found = find( (Container)child, type );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
