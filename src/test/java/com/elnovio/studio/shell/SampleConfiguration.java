package com.elnovio.studio.shell;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.pl.system.resource.IScmConfig;
import com.elnovio.pl.system.util.TaskQueue;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.api.shell.IStudioActions;
import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.main.Main;
import com.elnovio.studio.search.FindTextSearchDialog;
import com.elnovio.studio.search.SearchDialog2;
import com.elnovio.studio.search.SearchResultsTab;
import com.elnovio.studio.util.actions.GenericAction;
import gw.api.scm.IScmAdapter;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.KeyboardFocusManager;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;

/**
 * Copies the sample configuration of stubs/app into a folder and points the modules and source
 * control (plain files) at the copy, as the studio does on start; starts the studio on it and works
 * its menus, views and dialogs as a user does. A test class that extends it runs on one start for
 * the class: app is the copy, in tmp.
 */
public class SampleConfiguration {
  public static final String MODULE = "configuration";

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  protected static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = launch( tmp );
  }

  public static File copyTo( File dir ) throws IOException {
    FileUtils.copyDirectory( new File( "stubs/app" ), dir );
    ConfigFileAccess.init( new File( dir, "modules.xml" ) );
    PLDependencies.setScmConfig( new IScmConfig() {
      public IScmAdapter getSCMAdapter() {
        return FileSystemAdapter.getInstance();
      }

      public IScmAdapter getSCMAdapterNoProxy() {
        return FileSystemAdapter.getInstance();
      }
    } );
    return dir;
  }

  /** Starts the studio on a copy of the sample in the folder "app" of tmp, its settings in "studio", and returns the copy. */
  public static File launch( TemporaryFolder tmp ) throws Exception {
    File app = copyTo( tmp.newFolder( "app" ) );
    startStudio( app, tmp.newFolder( "studio" ) );
    return app;
  }

  /**
   * Starts the studio on the copy in dir as the program does (the product of the sample is cc),
   * pressing OK on the start's message boxes as a user would, and waits until it has started.
   */
  public static void startStudio( File dir, File studioDir ) throws Exception {
    System.setProperty( "product.code", "cc" );
    Thread user = new Thread( SampleConfiguration::pressOkOnMessageBoxes );
    user.setDaemon( true );
    user.start();
    Main.main( "-modulesFile", new File( dir, "modules.xml" ).getPath(), "-studioDir", studioDir.getPath() );
    while( !started() ) {
      Thread.sleep( 200 );
    }
  }

  /**
   * Gives the main window the focus from outside the program, as a click on it does where no window
   * manager has given it before, and waits for what the studio does on it.
   */
  public static void activateFromOutside() throws Exception {
    EventQueue.invokeAndWait( () -> {
      JFrame frame = IShell.GET.instance().getFrame();
      for( WindowListener l : frame.getWindowListeners() ) l.windowActivated( new WindowEvent( frame, WindowEvent.WINDOW_ACTIVATED, null ) );
    } );
    TaskQueue.getInstance( AutoSaveHandler.AUTO_SAVE_HANDLER_QUEUE ).waitUntilAllCurrentTasksFinish();
  }

  /** Whether the studio has ended the test process of each finished run, a few seconds after its end. */
  public static boolean testProcessesEnded() throws InterruptedException {
    for( int i = 0; i < 100 && ProcessHandle.current().children().anyMatch( ProcessHandle::isAlive ); i++ ) {
      Thread.sleep( 100 );
    }
    return ProcessHandle.current().children().noneMatch( ProcessHandle::isAlive );
  }

  private static boolean started() {
    return StudioFrame.exists() && !StudioFrame.instance().isStarting();
  }

  /**
   * Answers each message box that shows from now on with its first button (OK, Yes) as a user
   * would, until the returned thread is interrupted.
   */
  public static Thread answerMessageBoxes() {
    Thread user = new Thread( () -> pressFirstButtonOfMessageBoxes( () -> !Thread.currentThread().isInterrupted() ) );
    user.setDaemon( true );
    user.start();
    return user;
  }

  /** The node of the given name in the resource tree, found depth first from the given node. */
  public static IResourceTree node( IResourceTree tree, String name ) {
    if( name.equals( tree.getDisplayName() ) ) {
      return tree;
    }
    if( tree.getChildren() != null ) {
      for( IResourceTree child : tree.getChildren() ) {
        IResourceTree found = node( child, name );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }

  /** The node of the given name under the module's resource tree of the given kind. */
  public static IResourceTree node( Class<? extends IResourceTree> kind, String name ) {
    IResourceTree found = node( IShell.GET.instance().getRootResourceTree().getModuleTree( MODULE ).getChildOfType( kind ), name );
    if( found == null ) {
      throw new AssertionError( "No " + name + " under " + kind.getSimpleName() );
    }
    return found;
  }

  /**
   * Opens the node in its editor as the resource tree does, then waits for the save that the
   * switch of tabs starts, as a user's pause before the first edit does.
   */
  public static IView open( IResourceTree node ) throws Exception {
    AtomicReference<IView> view = new AtomicReference<IView>();
    EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().editResource( node ) ) );
    TaskQueue.getInstance( AutoSaveHandler.AUTO_SAVE_HANDLER_QUEUE ).waitUntilAllCurrentTasksFinish();
    return view.get();
  }

  /** Opens the resource of the given name, found depth first in the resource trees, in its editor. */
  public static IView open( String name ) throws Exception {
    return open( node( IShell.GET.instance().getRootResourceTree(), name ) );
  }

  /**
   * Runs the action of the menu item as the menu does, once the studio has enabled it, and lets the
   * events it queues run; what it opens may be modal, so this does not wait for that to close.
   */
  public static void run( String id ) throws Exception {
    GenericAction action = IShell.GET.instance().getAction( id );
    AtomicReference<Boolean> enabled = new AtomicReference<Boolean>( false );
    for( int i = 0; i < 150 && !enabled.get(); i++ ) {
      EventQueue.invokeAndWait( () -> enabled.set( action.isEnabled() ) );
      if( !enabled.get() ) {
        Thread.sleep( 100 );
      }
    }
    if( !enabled.get() ) {
      throw new AssertionError( id + " is disabled" );
    }
    EventQueue.invokeLater( () -> action.actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), ActionEvent.ACTION_PERFORMED, id ) ) );
    for( int i = 0; i < 5; i++ ) {
      EventQueue.invokeAndWait( () -> {} );
    }
  }

  /**
   * Clicks the item of the main window's menu as the user does; what it opens may be modal, so this
   * waits for no more than the click.
   */
  public static void choose( String menu, String item ) throws Exception {
    List<String> texts = new ArrayList<String>();
    AtomicReference<JMenuItem> found = new AtomicReference<JMenuItem>();
    EventQueue.invokeAndWait( () -> {
      JMenuBar bar = IShell.GET.instance().getFrame().getJMenuBar();
      for( int i = 0; i < bar.getMenuCount(); i++ ) {
        if( menu.equals( bar.getMenu( i ).getText() ) ) {
          for( JMenuItem candidate : findAll( bar.getMenu( i ).getPopupMenu(), JMenuItem.class ) ) {
            texts.add( candidate.getText() );
            if( item.equals( candidate.getText() ) ) {
              found.set( candidate );
            }
          }
        }
      }
    } );
    if( found.get() == null ) {
      throw new AssertionError( "no item " + item + " in " + menu + " " + texts );
    }
    EventQueue.invokeLater( () -> found.get().doClick( 0 ) );
  }

  /** The active view once it is the one of the content id, as a user sees it come up. */
  public static IView activeView( String contentId ) throws Exception {
    AtomicReference<IView> view = new AtomicReference<IView>();
    for( int i = 0; i < 100 && (view.get() == null || !contentId.equals( view.get().getContentId() )); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> view.set( IShell.GET.instance().getActiveView() ) );
    }
    if( view.get() == null || !contentId.equals( view.get().getContentId() ) ) {
      throw new AssertionError( contentId + " is not shown but " + view.get() );
    }
    return view.get();
  }

  /** A component of the kind that shows in a window, once one shows: a dialog, a popup. */
  public static <T extends Component> T showing( Class<T> kind ) throws Exception {
    AtomicReference<T> found = new AtomicReference<T>();
    for( int i = 0; i < 150 && found.get() == null; i++ ) {
      EventQueue.invokeAndWait( () -> {
        for( Window window : Window.getWindows() ) {
          for( T c : findAll( window, kind ) ) {
            if( c.isShowing() ) {
              found.set( c );
            }
          }
          if( kind.isInstance( window ) && window.isShowing() ) {
            found.set( kind.cast( window ) );
          }
        }
      } );
      if( found.get() == null ) {
        Thread.sleep( 100 );
      }
    }
    if( found.get() == null ) {
      throw new AssertionError( "No " + kind.getSimpleName() + " showed" );
    }
    return found.get();
  }

  /** Runs Find or Replace in Path for the text, replacing it by the given one, and returns the new results tab. */
  public static SearchResultsTab inPath( String id, String text, String replacement ) throws Exception {
    focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    run( id );
    return results( showing( FindTextSearchDialog.class ), text, replacement );
  }

  /** Presses Find in the search dialog, with the text and replacement typed, and waits for the new results tab. */
  public static SearchResultsTab results( SearchDialog2 dialog, String text, String replacement ) throws Exception {
    List<SearchResultsTab> before = new ArrayList<SearchResultsTab>();
    EventQueue.invokeAndWait( () -> before.addAll( findAll( MainFrame.instance(), SearchResultsTab.class ) ) );
    EventQueue.invokeLater( () -> {
      List<JComboBox> fields = findAll( dialog, JComboBox.class );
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
        added.addAll( findAll( MainFrame.instance(), SearchResultsTab.class ) );
        added.removeAll( before );
      } );
    }
    // one tab per search
    assertEquals( 1, added.size() );
    return added.get( 0 );
  }

  /**
   * Runs File &gt; Commit Changes as its menu item does, and waits until the menu shows it disabled
   * again: every open view is saved.
   */
  public static void commitChanges() throws Exception {
    GenericAction commit = IShell.GET.instance().getAction( IStudioActions.COMMITCHANGES );
    AtomicReference<Boolean> enabled = new AtomicReference<Boolean>();
    EventQueue.invokeAndWait( () -> {
      enabled.set( commit.isEnabled() );
      commit.actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), ActionEvent.ACTION_PERFORMED, IStudioActions.COMMITCHANGES ) );
    } );
    if( !enabled.get() ) {
      throw new AssertionError( "Commit Changes is disabled: no view has changes" );
    }
    for( int i = 0; i < 100 && enabled.get(); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> enabled.set( commit.isEnabled() ) );
    }
    if( enabled.get() ) {
      throw new AssertionError( "Commit Changes left a view unsaved" );
    }
  }

  /**
   * Gives the component the focus and its window the activation, as a click on it does; the search
   * dialogs are owned by the active window.
   */
  public static void focus( Component c ) throws Exception {
    for( int i = 0; i < 100; i++ ) {
      // what the last steps queued runs first, as it has before the user clicks (the tree's selection of an opened view's resource)
      SampleProject.idle();
      boolean[] focused = new boolean[1];
      EventQueue.invokeAndWait( () -> {
        KeyboardFocusManager manager = KeyboardFocusManager.getCurrentKeyboardFocusManager();
        focused[0] = manager.getPermanentFocusOwner() == c && manager.getActiveWindow() == SwingUtilities.getWindowAncestor( c );
        if( !focused[0] ) {
          c.requestFocus();
        }
      } );
      if( focused[0] ) {
        return;
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no focus on " + c );
  }

  private static void pressOkOnMessageBoxes() {
    pressFirstButtonOfMessageBoxes( () -> !started() );
  }

  /** Presses the first button of each message box that shows, as a user would, whilst the condition holds. */
  public static void pressFirstButtonOfMessageBoxes( BooleanSupplier whilst ) {
    while( whilst.getAsBoolean() ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof JDialog && window.isShowing() && find( window, JOptionPane.class ) != null ) {
          JButton ok = find( window, JButton.class );
          EventQueue.invokeLater( ok::doClick );
        }
      }
      try {
        Thread.sleep( 200 );
      }
      catch( InterruptedException e ) {
        return;
      }
    }
  }

  /** The components of the type in the container, depth first. */
  public static <T> List<T> findAll( Container c, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        found.addAll( findAll( (Container)child, type ) );
      }
    }
    return found;
  }

  /** The button in the container whose text is the display key's. */
  public static AbstractButton button( Container c, String key ) {
    for( AbstractButton button : findAll( c, AbstractButton.class ) ) {
      if( StudioDisplayKeys.instance().resolve( key ).equals( button.getText() ) ) {
        return button;
      }
    }
    throw new AssertionError( "no button " + key );
  }

  /** The first component of the type in the container, depth first. */
  public static <T extends Component> T find( Container c, Class<T> type ) {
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
