/*
 * Tests the Help menu of a running studio: the Gosu API Reference window, its reindexing and
 * search, the About window, and opening the reference guides. One copy of the sample configuration
 * is placed in a temporary folder, and a single studio is started on it before any test runs, so
 * all tests share that studio and its windows. Menu items are run by action id, and each test then
 * polls for windows, buttons or results, with a limit on how long it waits. Failures while opening
 * a guide are judged by the deepest cause's message.
 */
package com.elnovio.studio.help;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.AboutActionHandler;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.button;
import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

/** The Help menu of the main window; the studio folder is the one in the sample, beside its guides. */
public class HelpTest {

  /**
   * The folder rule is per class, so the copy and the started studio last for all three tests.
   */
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    // The sample is copied into `tmp/app`, and an empty `studio` folder is made inside it before
    // the studio is started with both folders.
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File studio = new File( app, "studio" );
    studio.mkdirs();
    SampleConfiguration.startStudio( app, studio );
  }

  /**
   * Each test is given 240000 ms, which is 4 minutes, to allow for starting windows and building
   * the index.
   */
  @Test(timeout = 240000)
  public void helpListsTheConfigurationsTypesAndSearchesItsReindexedPages() throws Exception {
    // Help > Gosu API Reference
    run( "_actionHelp" );
    JFrame help = helpWindow();
    JTree tree = findAll( help, JTree.class ).get( 0 );
    List<String> packages = new ArrayList<String>();
    // The tree's top-level children are the type packages, and they are read on the event thread.
    EventQueue.invokeAndWait( () -> {
      Object root = tree.getModel().getRoot();
      for( int i = 0; i < tree.getModel().getChildCount( root ); i++ ) {
        packages.add( tree.getModel().getChild( root, i ).toString() );
      }
    } );
    assertTrue( packages.toString(), packages.contains( "entity" ) && packages.contains( "typekey" ) );

    // Reindex, then search the pages for "name"
    EventQueue.invokeLater( () -> button( help, "HelpLoader.Reindex" ).doClick() );
    File index = new File( StudioFrame.getDirectoryForTypeInfoDB(), HelpTextRecordHandler.HELP_RECORD_DATA_FILE_NAME );
    // Polls up to 300 times at 200 ms, about 60 seconds, until the index file exists and Search is
    // enabled again.
    for( int tries = 0; tries < 300 && (!index.exists() || !button( help, "HelpLoader.Search" ).isEnabled()); tries++ ) {
      Thread.sleep( 200 );
    }
    assertTrue( "no index in " + index.getParent(), index.exists() );
    EventQueue.invokeLater( () -> {
      findAll( help, JTextField.class ).get( 0 ).setText( "name" );
      button( help, "HelpLoader.Search" ).doClick();
    } );
    JList list = findAll( help, JList.class ).get( 0 );
    List<String> results = new ArrayList<String>();
    // Polls for up to about 60 seconds, copying the list model on the event thread each time, and
    // stops once any result has been read.
    for( int tries = 0; tries < 300 && results.isEmpty(); tries++ ) {
      Thread.sleep( 200 );
      EventQueue.invokeAndWait( () -> {
        for( int i = 0; i < list.getModel().getSize(); i++ ) {
          results.add( list.getModel().getElementAt( i ).toString() );
        }
      } );
    }
    assertTrue( results.toString(), results.contains( "entity.Sample.Name" ) );
  }

  @Test(timeout = 240000)
  public void aboutShowsTheVersionsOfTheConfiguration() throws Exception {
    run( "_actionAbout" );
    // The About text is the first label of the showing `JWindow` and holds HTML with the versions
    // in bold.
    String text = findAll( SampleConfiguration.showing( JWindow.class ), JLabel.class ).get( 0 ).getText();
    // the sample's product properties name version 1.0.0 and platform version 1.0.0
    assertTrue( text, text.matches( "(?s).*" + StudioDisplayKeys.instance().resolve( "AboutActionHandler.StudioVersion" ) + ".*<b>1\\.0\\.0</b>.*" ) );
    assertTrue( text, text.matches( "(?s).*" + StudioDisplayKeys.instance().resolve( "AboutActionHandler.PlatformVersion" ) + ".*<b>1\\.0\\.0</b>.*" ) );
  }

  @Test(timeout = 240000)
  public void theReferenceGuidesBesideTheStudioFolderGoToTheDesktop() throws Exception {
    // Both guide paths lie under `app`, beside the `studio` folder.
    assertOpened( "_actionGSGuide", new File( app, "doc/wwhelp/wwhimpl/api.htm" ) );
    assertOpened( "_actionPCFRef", new File( app, "modules/pcf.html" ) );
  }

  /**
   * Runs the Help menu's item as the menu does. Without a desktop program for web pages, as here,
   * the desktop says that it failed to show the guide; with one, the guide opens.
   */
  private static void assertOpened( String id, File guide ) throws Exception {
    AtomicReference<Throwable> thrown = new AtomicReference<Throwable>();
    CountDownLatch done = new CountDownLatch( 1 );
    // The action runs on the event thread as a menu click would. Any throwable is kept for the
    // test thread, and the latch is counted down in `finally` whether the action ends normally or
    // not.
    EventQueue.invokeLater( () -> {
      try {
        IShell.GET.instance().getAction( id ).actionPerformed( new ActionEvent( IShell.GET.instance().getFrame(), ActionEvent.ACTION_PERFORMED, id ) );
      }
      catch( Throwable t ) {
        thrown.set( t );
      }
      finally {
        done.countDown();
      }
    } );
    // If the action has not finished in 30 seconds, the message of the showing option pane becomes
    // the failure text.
    if( !done.await( 30, TimeUnit.SECONDS ) ) {
      fail( String.valueOf( SampleConfiguration.showing( JOptionPane.class ).getMessage() ) );
    }
    Throwable cause = thrown.get();
    // The cause chain is followed to its deepest cause, whose message must name the guide's URI
    // path. Having no exception at all also passes.
    while( cause != null && cause.getCause() != null ) {
      cause = cause.getCause();
    }
    assertTrue( String.valueOf( cause ), cause == null || String.valueOf( cause.getMessage() ).contains( guide.toURI().getPath() ) );
  }

  /** The window of the Gosu API Reference once it shows. */
  private static JFrame helpWindow() throws Exception {
    // Checks all windows up to 300 times at 100 ms, about 30 seconds, for a showing `JFrame` whose
    // title is the resolved `HelpLoader.Gosu_API_Reference` text.
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof JFrame && window.isShowing() && StudioDisplayKeys.instance().resolve( "HelpLoader.Gosu_API_Reference" ).equals( ((JFrame)window).getTitle() ) ) {
          return (JFrame)window;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no help window" );
  }
}
