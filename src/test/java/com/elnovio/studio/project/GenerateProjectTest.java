package com.elnovio.studio.project;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.ide.actions.ShowSettingsUtilImpl;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.module.ModuleManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.roots.ModuleRootManager;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import static org.junit.Assert.*;

/**
 * Tools &gt; Studio &gt; Generate Project writes the module file and opens the project again; it
 * marks the web application of the sample's build dirty, and the next Studio Compile builds it all
 * again with the sample's gradle build and clears the mark.
 */
public class GenerateProjectTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void generateProjectWritesTheModuleFileOpensTheProjectAgainAndHasTheWebApplicationRebuilt() throws Exception {
    if( System.getenv( "JAVA_HOME" ) == null ) {
      SampleProject.runWithJavaHomeOfThisJvm( getClass(), tmp.getRoot() );
      return;
    }
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.copy( tmp );
    // a module file that lacks the source folder of the Gosu classes
    File iml = new File( app, "configuration.iml" );
    String gsrc = "<sourceFolder url=\"file://$MODULE_DIR$/config/gsrc\" isTestSource=\"false\"/>";
    FileUtils.write( iml, FileUtils.readFileToString( iml, StandardCharsets.UTF_8 ).replace( gsrc, "" ), StandardCharsets.UTF_8 );
    SampleProject.start( app );
    Project project = SampleProject.project();
    int pages = ShowSettingsUtilImpl.getConfigurables( project ).size();
    File webapp = new File( app, "build/idea/webapp" );
    compile( project, app );
    assertTrue( "the first compile builds the web application", new File( webapp, "WEB-INF/web.xml" ).exists() );
    FileUtils.writeStringToFile( new File( app, "generated/sample/Later.java" ), "package sample;\npublic class Later {}\n", StandardCharsets.UTF_8 );

    // as Tools > Studio > Generate Project runs
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.actions.GenerateProjectAction" ) );

    Project[] open = {project};
    for( int i = 0; i < 1200 && (open.length == 0 || open[0] == project); i++ ) {
      Thread.sleep( 100 );
      open = ProjectManager.getInstance().getOpenProjects();
    }
    // the opening ends on the event thread
    SwingUtilities.invokeAndWait( () -> { } );
    assertTrue( "the project is opened again", open.length == 1 && open[0] != project && project.isDisposed() );
    String module = FileUtils.readFileToString( iml, StandardCharsets.UTF_8 );
    assertTrue( module, module.contains( gsrc ) );
    List<String> roots = new ArrayList<>();
    for( VirtualFile root : ModuleRootManager.getInstance( ModuleManager.getInstance( open[0] ).getModules()[0] ).getSourceRoots() ) {
      roots.add( root.getPath() );
    }
    assertTrue( roots.toString(), roots.contains( new File( app, "config/gsrc" ).getPath() ) );
    // File > Settings… lists each page once in the reopened project
    assertEquals( pages, ShowSettingsUtilImpl.getConfigurables( open[0] ).size() );

    assertTrue( "Generate Project marks the web application dirty", new File( webapp, "dirty" ).exists() );
    compile( open[0], app );
    assertTrue( new File( webapp, "WEB-INF/classes/sample/Later.class" ).exists() );
    assertFalse( new File( webapp, "dirty" ).exists() );
  }

  /** Tools &gt; Studio &gt; Studio Compile with the config folder selected, until the compilation ends. */
  private static void compile( Project project, File app ) throws Exception {
    AtomicInteger ended = new AtomicInteger();
    CompilerManager.getInstance( project ).addAfterTask( context -> ended.incrementAndGet() > 0 );
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.compiler.StudioCompileAction" ), new File( app, "config" ) );
    for( int i = 0; i < 1200 && ended.get() == 0; i++ ) {
      Thread.sleep( 100 );
    }
    assertEquals( "the compilation ended", 1, ended.get() );
  }
}
