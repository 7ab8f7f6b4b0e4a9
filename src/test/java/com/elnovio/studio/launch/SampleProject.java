package com.elnovio.studio.launch;

import com.intellij.idea.Main;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.apache.commons.io.FileUtils;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

import javax.swing.AbstractButton;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/**
 * Copies the sample configuration of stubs/app into a temporary folder and starts the plug-in on
 * the copy as the program's start does; finds the components and menu items the user clicks.
 */
public class SampleProject {

  /**
   * Starts on a copy of the sample in the folder "app" of tmp and returns that folder. Started on
   * the event thread, so the start's warnings (JAVA_HOME) go to the log instead of a modal dialog.
   */
  public static File launch( TemporaryFolder tmp ) throws Exception {
    File app = copy( tmp );
    SwingUtilities.invokeAndWait( () -> {
      try {
        Main.main( new String[]{app.getPath()} );
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    return app;
  }

  /** Starts without a display on a copy of the sample in the folder "app" of tmp and returns that folder. */
  public static File launchHeadless( TemporaryFolder tmp ) throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = copy( tmp );
    Main.main( new String[]{app.getPath()} );
    return app;
  }

  private static File copy( TemporaryFolder tmp ) throws Exception {
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    return app;
  }

  /** The project that the start opened. */
  public static Project project() {
    return ProjectManager.getInstance().getOpenProjects()[0];
  }

  /**
   * The customer build runs the gradle command with the JDK that JAVA_HOME names; where it is
   * unset, the test class runs again in a JVM started as a user's start does, naming the JDK that
   * runs it, and passes when its one test passes there.
   */
  public static void runWithJavaHomeOfThisJvm( Class<?> testClass, File folder ) throws Exception {
    List<String> command = new ArrayList<>();
    command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
    for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
      if( arg.startsWith( "--add-exports" ) ) command.add( arg );
    }
    command.add( "-cp" );
    command.add( System.getProperty( "java.class.path" ) );
    command.add( JUnitCore.class.getName() );
    command.add( testClass.getName() );
    File out = new File( folder, "out.txt" );
    ProcessBuilder builder = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( out );
    builder.environment().put( "JAVA_HOME", System.getProperty( "java.home" ) );
    Process process = builder.start();
    boolean ended = process.waitFor( 4, TimeUnit.MINUTES );
    if( !ended ) {
      process.destroyForcibly();
    }
    String output = FileUtils.readFileToString( out, StandardCharsets.UTF_8 );
    assertTrue( output, ended && process.exitValue() == 0 && output.contains( "OK (1 test)" ) );
  }

  /**
   * The first component of the type under parent whose text (of a button or a text field) is the
   * text given, or the first of the type where text is null.
   */
  public static <T extends Component> T find( Container parent, Class<T> type, String text ) {
    for( Component c : parent.getComponents() ) {
      if( type.isInstance( c ) && (text == null || text.equals( textOf( c ) )) ) return type.cast( c );
      T found = c instanceof Container ? find( (Container)c, type, text ) : null;
      if( found != null ) return found;
    }
    return null;
  }

  private static String textOf( Component c ) {
    if( c instanceof AbstractButton ) return ((AbstractButton)c).getText();
    if( c instanceof JTextComponent ) return ((JTextComponent)c).getText();
    return null;
  }

  /** The item of the menu with the text given, after opening the menu as a click does, which fills it. */
  public static JMenuItem item( JMenu menu, String text ) {
    menu.setSelected( true );
    menu.setSelected( false );
    for( int i = 0; i < menu.getItemCount(); i++ ) {
      JMenuItem item = menu.getItem( i );
      if( item != null && text.equals( item.getText() ) ) return item;
    }
    fail( "no item " + text + " in " + menu.getText() );
    return null;
  }

  public static JMenu menu( JMenuBar bar, String text ) {
    for( int i = 0; i < bar.getMenuCount(); i++ ) {
      if( text.equals( bar.getMenu( i ).getText() ) ) return bar.getMenu( i );
    }
    fail( "no menu " + text );
    return null;
  }

  public static void click( JMenuItem item ) {
    assertTrue( item.getText() + " is enabled", item.isEnabled() );
    item.doClick( 0 );
  }
}
