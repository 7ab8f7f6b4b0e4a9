package com.elnovio.studio.help;

import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JOptionPane;
import java.awt.EventQueue;
import java.awt.event.ActionEvent;
import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.*;

/**
 * Help &gt; Gosu Reference Guide and PCF Reference Guide hand the guide beside the studio folder to
 * the desktop's program for it.
 */
public class ReferenceGuidesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void theGuidesBesideTheStudioFolderGoToTheDesktop() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File studio = new File( app, "studio" );
    studio.mkdirs();
    SampleConfiguration.startStudio( app, studio );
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
    if( !done.await( 30, TimeUnit.SECONDS ) ) {
      fail( String.valueOf( SampleConfiguration.showing( JOptionPane.class ).getMessage() ) );
    }
    Throwable cause = thrown.get();
    while( cause != null && cause.getCause() != null ) {
      cause = cause.getCause();
    }
    assertTrue( String.valueOf( cause ), cause == null || String.valueOf( cause.getMessage() ).contains( guide.toURI().getPath() ) );
  }
}
