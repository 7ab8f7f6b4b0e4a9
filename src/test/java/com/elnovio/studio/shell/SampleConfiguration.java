package com.elnovio.studio.shell;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.system.dependency.PLDependencies;
import com.elnovio.pl.system.resource.FileSystemAdapter;
import com.elnovio.pl.system.resource.IScmConfig;
import com.elnovio.studio.main.Main;
import gw.api.scm.IScmAdapter;
import org.apache.commons.io.FileUtils;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.io.IOException;

/**
 * Copies the sample configuration of stubs/app into a folder and points the modules and source
 * control (plain files) at the copy, as the studio does on start.
 */
public class SampleConfiguration {
  public static final String MODULE = "configuration";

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

  /**
   * Starts the studio on the copy in dir as the program does (the product of the sample is cc),
   * pressing OK on the start's message boxes as a user would, and waits until it has started.
   */
  public static void startStudio( File dir, File studioDir ) throws InterruptedException {
    System.setProperty( "product.code", "cc" );
    Thread user = new Thread( SampleConfiguration::pressOkOnMessageBoxes );
    user.setDaemon( true );
    user.start();
    Main.main( "-modulesFile", new File( dir, "modules.xml" ).getPath(), "-studioDir", studioDir.getPath() );
    while( !started() ) {
      Thread.sleep( 200 );
    }
  }

  private static boolean started() {
    return StudioFrame.exists() && !StudioFrame.instance().isStarting();
  }

  private static void pressOkOnMessageBoxes() {
    while( !started() ) {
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
