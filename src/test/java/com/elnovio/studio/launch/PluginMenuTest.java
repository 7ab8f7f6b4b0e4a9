package com.elnovio.studio.launch;

import com.elnovio.studio.arrange.SortDisplayKeysAction;
import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.wm.WindowManager;
import org.apache.commons.io.FileUtils;
import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The start in a window: the editor window is the project's frame, its menu bar holds the
 * registered groups, and the plug-in's actions run from it on the window's file.
 */
public class PluginMenuTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @After
  public void closeWindows() throws Exception {
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) w.dispose();
    } );
  }

  @Test
  public void sortsDisplayKeysFromTheToolsMenuAndSavesAllFromTheFileMenu() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    System.setProperty( "idea.config.path", tmp.newFolder( "config" ).getPath() );
    System.setProperty( "idea.system.path", tmp.newFolder( "system" ).getPath() );
    File keys = new File( app, "config/locale/en_US/display.properties" );
    FileUtils.writeStringToFile( keys, "Zeta = z\nAlpha = a\n", StandardCharsets.UTF_8 );

    // started on the event thread, where the plug-in reports the JDK check on the console
    // instead of waiting in a dialog
    EventQueue.invokeAndWait( () -> {
      try {
        Main.main( new String[]{app.getPath(), keys.getPath()} );
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );

    EventQueue.invokeAndWait( () -> {
      Project[] open = ProjectManager.getInstance().getOpenProjects();
      JFrame frame = (JFrame) WindowManager.getInstance().getIdeFrame( open[open.length - 1] );
      assertNotNull( "the editor window is the project's frame", frame );
      JMenu studio = (JMenu) item( menu( frame.getJMenuBar(), "Tools" ), "Studio" );
      click( item( studio, new SortDisplayKeysAction().getText() ) );
      click( item( menu( frame.getJMenuBar(), "File" ), "Save All" ) );
    } );

    assertEquals( "Alpha = a\nZeta = z\n", FileUtils.readFileToString( keys, StandardCharsets.UTF_8 ) );
  }

  /** The item of the menu with the text given, after opening the menu as a click does, which fills it. */
  private static JMenuItem item( JMenu menu, String text ) {
    menu.setSelected( true );
    menu.setSelected( false );
    for( int i = 0; i < menu.getItemCount(); i++ ) {
      JMenuItem item = menu.getItem( i );
      if( item != null && text.equals( item.getText() ) ) return item;
    }
    fail( "no item " + text + " in " + menu.getText() );
    return null;
  }

  private static JMenu menu( JMenuBar bar, String text ) {
    for( int i = 0; i < bar.getMenuCount(); i++ ) {
      if( text.equals( bar.getMenu( i ).getText() ) ) return bar.getMenu( i );
    }
    fail( "no menu " + text );
    return null;
  }

  private static void click( JMenuItem item ) {
    assertTrue( item.getText() + " is enabled", item.isEnabled() );
    item.doClick( 0 );
  }
}
