package com.elnovio.studio.runner;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.SampleConfiguration;
import com.intellij.openapi.wm.ToolWindow;
import com.intellij.openapi.wm.ToolWindowManager;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.text.JTextComponent;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.Assert.assertTrue;
import static org.junit.Assume.assumeFalse;

/**
 * Run &gt; Run in the window of a class with a main method: the configuration made from it goes
 * through the plug-in's run configuration extensions, Make OSGi builds the module, and the class
 * runs in the Run tool window's console.
 */
public class RunMenuTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void runOnAClassWithMainPrintsItsOutputAndTheStudioPropertiesOnItsCommandLine() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    if( System.getenv( "JAVA_HOME" ) == null ) {
      SampleProject.runWithJavaHomeOfThisJvm( getClass(), tmp.getRoot() );
      return;
    }
    File app = SampleProject.copy( tmp );
    File hello = new File( app, "src/sample/Hello.java" );
    SampleProject.start( app, hello );

    SampleProject.choose( hello, "Run", "Run" );

    String console = "";
    for( int i = 0; i < 1200 && !console.contains( "Process finished" ); i++ ) {
      Thread.sleep( 100 );
      console = console();
    }
    assertTrue( console, console.contains( " -Dgw.webapp.dir=idea/webapp -Dgw.classpath.jar=true -Dgw.plugins.gclasses.dir=idea-gclasses -DgosuInit.supportDiscretePackages=true -classpath " ) );
    assertTrue( console, console.contains( "\nHello from the sample, web application folder idea/webapp\n" ) );
    assertTrue( console, console.contains( "Process finished with exit code 0" ) );
  }

  /** The text of the Run tool window's console, empty while it shows none. */
  private static String console() throws Exception {
    StringBuilder text = new StringBuilder();
    EventQueue.invokeAndWait( () -> {
      ToolWindow window = ToolWindowManager.getInstance( SampleProject.project() ).getToolWindow( "Run" );
      if( window == null || window.getContentManager().getContentCount() == 0 ) return;
      SampleConfiguration.findAll( window.getContentManager().getContent( 0 ).getComponent(), JTextComponent.class ).forEach( t -> text.append( t.getText() ) );
    } );
    return text.toString();
  }
}
