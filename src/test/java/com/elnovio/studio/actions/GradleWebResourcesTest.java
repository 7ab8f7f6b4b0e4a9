/*
 * Runs the Studio.actions.GradleWebResources action in a headless sample project and checks its
 * output. The console of the Gradle view is polled until it reports DONE or ERROR. The generated
 * all.js must then equal the sample's sample.js, and all.css must exist. Without JAVA_HOME the
 * work is handed to SampleProject.runWithJavaHomeOfThisJvm with this class and the method returns
 * without its own checks.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.codegen.view.StudioGradleView;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class GradleWebResourcesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void gradleWebResourcesBuildsTheScriptsOfTheSampleIntoTheWebApplication() throws Exception {
    if( System.getenv( "JAVA_HOME" ) == null ) {
      SampleProject.runWithJavaHomeOfThisJvm( getClass(), tmp.getRoot() );
      return;
    }
    File app = SampleProject.launchHeadless( tmp );
    Project project = SampleProject.project();

    AnAction webResources = ActionManager.getInstance().getAction( "Studio.actions.GradleWebResources" );
    // The data context answers only the project key and gives null for every other key.
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", webResources.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is( id ) ? project : null );
    // The action is performed on the event thread; its build output is awaited by the polling
    // below.
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( webResources, event ) );

    StudioGradleView view = ServiceManager.getService( project, StudioGradleView.class );
    String console = "";
    // 1200 rounds of 100 ms cap the wait at about 120 seconds. The loop stops early on either
    // marker, and the assert then fails with the console text after an ERROR or a timeout.
    for( int i = 0; i < 1200 && !console.contains( "> DONE." ) && !console.contains( "> ERROR:" ); i++ ) {
      Thread.sleep( 100 );
      console = text( view.getConsole().getComponent() );
    }
    assertTrue( console, console.contains( "> DONE." ) );
    String script = FileUtils.readFileToString( new File( app, "build/idea/webapp/resources/js/gen/all.js" ), StandardCharsets.UTF_8 );
    // The bundled script must match the text of the sample's only script exactly.
    assertEquals( FileUtils.readFileToString( new File( app, "webresources/js/sample.js" ), StandardCharsets.UTF_8 ), script );
    assertTrue( new File( app, "build/idea/webapp/resources/css/gen/all.css" ).isFile() );
  }

  /**
   * Reads the components on the event thread and passes the result out through a one-element
   * array.
   */
  private static String text( Component c ) throws Exception {
    String[] text = {""};
    SwingUtilities.invokeAndWait( () -> text[0] = collect( c ) );
    return text[0];
  }

  /**
   * Joins, depth first in child order, the text of every text component under c; the children of a
   * text component are not searched.
   */
  private static String collect( Component c ) {
    if( c instanceof JTextComponent ) {
      return ((JTextComponent) c).getText();
    }
    StringBuilder text = new StringBuilder();
    if( c instanceof Container ) {
      for( Component child : ((Container) c).getComponents() ) {
        text.append( collect( child ) );
      }
    }
    return text.toString();
  }
}
