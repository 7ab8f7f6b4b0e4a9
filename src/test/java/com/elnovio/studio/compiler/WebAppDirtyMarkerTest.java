package com.elnovio.studio.compiler;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/**
 * Generate Project marks the web application of the sample's build dirty, and the next Studio
 * Compile builds it all again with the sample's gradle build and clears the mark.
 */
public class WebAppDirtyMarkerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void studioCompileAfterGenerateProjectRebuildsTheWebApplicationAndClearsItsMark() throws Exception {
    if( System.getenv( "JAVA_HOME" ) == null ) {
      SampleProject.runWithJavaHomeOfThisJvm( getClass(), tmp.getRoot() );
      return;
    }
    File app = SampleProject.launchHeadless( tmp );
    File webapp = new File( app, "build/idea/webapp" );
    compile( SampleProject.project(), app );
    assertTrue( "the first compile builds the web application", new File( webapp, "WEB-INF/web.xml" ).exists() );

    FileUtils.writeStringToFile( new File( app, "generated/sample/Later.java" ), "package sample;\npublic class Later {}\n", StandardCharsets.UTF_8 );
    Project project = SampleProject.project();
    AnAction generate = ActionManager.getInstance().getAction( "Studio.actions.GenerateProjectAction" );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", generate.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is( id ) ? project : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( generate, event ) );
    for( int i = 0; i < 1200 && !project.isDisposed(); i++ ) {
      Thread.sleep( 100 );
    }
    SwingUtilities.invokeAndWait( () -> { } );
    assertTrue( "Generate Project marks the web application dirty", new File( webapp, "dirty" ).exists() );

    compile( ProjectManager.getInstance().getOpenProjects()[0], app );
    assertTrue( new File( webapp, "WEB-INF/classes/sample/Later.class" ).exists() );
    assertFalse( new File( webapp, "dirty" ).exists() );
  }

  /** Tools &gt; Studio &gt; Studio Compile with the config folder selected, until the compilation ends. */
  private static void compile( Project project, File app ) throws Exception {
    AtomicInteger ended = new AtomicInteger();
    CompilerManager.getInstance( project ).addAfterTask( context -> ended.incrementAndGet() > 0 );
    AnAction compile = ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" );
    VirtualFile config = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config" ) );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", compile.getTemplatePresentation().clone(), id ->
      CommonDataKeys.PROJECT.is( id ) ? project : CommonDataKeys.VIRTUAL_FILE_ARRAY.is( id ) ? new VirtualFile[]{config} : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( compile, event ) );
    for( int i = 0; i < 1200 && ended.get() == 0; i++ ) {
      Thread.sleep( 100 );
    }
    assertEquals( "the compilation ended", 1, ended.get() );
  }
}
