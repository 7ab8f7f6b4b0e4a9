package com.elnovio.studio.actions;

import com.elnovio.studio.codegen.view.StudioGradleView;
import com.intellij.idea.Main;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.components.ServiceManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.JUnitCore;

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

import static org.junit.Assert.*;

public class GradleWebResourcesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void gradleWebResourcesBuildsTheScriptsOfTheSampleIntoTheWebApplication() throws Exception {
    // the customer build runs the gradle command with the JDK that JAVA_HOME names; where it is
    // unset, this runs again in a JVM started as a user's start does, naming the JDK that runs it
    if( System.getenv( "JAVA_HOME" ) == null ) {
      runWithJavaHomeOfThisJvm();
      return;
    }
    System.setProperty( "java.awt.headless", "true" );
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    Project project = ProjectManager.getInstance().getOpenProjects()[0];

    AnAction webResources = ActionManager.getInstance().getAction( "Studio.actions.GradleWebResources" );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", webResources.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is( id ) ? project : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( webResources, event ) );

    StudioGradleView view = ServiceManager.getService( project, StudioGradleView.class );
    String console = "";
    for( int i = 0; i < 1200 && !console.contains( "> DONE." ) && !console.contains( "> ERROR:" ); i++ ) {
      Thread.sleep( 100 );
      console = text( view.getConsole().getComponent() );
    }
    assertTrue( console, console.contains( "> DONE." ) );
    String script = FileUtils.readFileToString( new File( app, "build/idea/webapp/resources/js/gen/all.js" ), StandardCharsets.UTF_8 );
    assertEquals( FileUtils.readFileToString( new File( app, "webresources/js/sample.js" ), StandardCharsets.UTF_8 ), script );
    assertTrue( new File( app, "build/idea/webapp/resources/css/gen/all.css" ).isFile() );
  }

  private void runWithJavaHomeOfThisJvm() throws Exception {
    List<String> command = new ArrayList<>();
    command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
    for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
      if( arg.startsWith( "--add-exports" ) ) command.add( arg );
    }
    command.add( "-cp" );
    command.add( System.getProperty( "java.class.path" ) );
    command.add( JUnitCore.class.getName() );
    command.add( getClass().getName() );
    File out = new File( tmp.getRoot(), "out.txt" );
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

  private static String text( Component c ) throws Exception {
    String[] text = {""};
    SwingUtilities.invokeAndWait( () -> text[0] = collect( c ) );
    return text[0];
  }

  private static String collect( Component c ) {
    if( c instanceof JTextComponent ) {
      return ((JTextComponent) c).getText();
    }
    StringBuilder b = new StringBuilder();
    if( c instanceof Container ) {
      for( Component child : ((Container) c).getComponents() ) {
        b.append( collect( child ) );
      }
    }
    return b.toString();
  }
}
