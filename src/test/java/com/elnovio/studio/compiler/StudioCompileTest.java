/*
 * Breaks three configuration files of a copy of the sample before starting it. One Studio Compile
 * of config must then report each fault in its messages with the file's path and position.
 * Afterwards the test checks that each of the three compile task classes of the studio appears
 * once among the project's before and after tasks.
 */
package com.elnovio.studio.compiler;

import com.elnovio.studio.compiler.gradle.GWVersionCompiler;
import com.elnovio.studio.compiler.gradle.PlatformConfigCompiler;
import com.elnovio.studio.compiler.gradle.WebAppCompiler;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.compiler.CompileTask;
import com.intellij.openapi.compiler.CompilerManager;
import com.intellij.openapi.project.Project;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** Studio Compile on a copy of the sample, started once in the class's JVM as the program starts once. */
public class StudioCompileTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void studioCompileReportsTheFaultOfAWorkflowTheCodeOfAnotherThatNamesNoPropertyOfItsEntityAndANestedDisplayKeyThatExistsNowhereInTheMessagesWindow() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.copy( tmp );
    File workflow = new File( app, "config/workflow/IncidentWorkflow1.xml" );
    // the Context element is left open
    FileUtils.write( workflow, FileUtils.readFileToString( workflow, StandardCharsets.UTF_8 ).replace( "<Context/>", "<Context>" ), StandardCharsets.UTF_8 );
    File code = new File( app, "config/workflow/SampleWorkflow1.xml" );
    FileUtils.write( code, FileUtils.readFileToString( code, StandardCharsets.UTF_8 ).replace( "id=\"ToDone\"", "id=\"ToDone\" if=\"Workflow.Bogus\"" ), StandardCharsets.UTF_8 );
    File keys = new File( app, "config/locale/en_US/display.properties" );
    // The final true appends the line, so the file's existing keys stay.
    FileUtils.write( keys, "Sample.Nested = See {Sample.Nope}\n", StandardCharsets.UTF_8, true );
    SampleProject.start( app );
    Project project = SampleProject.project();

    String messages = SampleProject.compiled( new File( app, "config" ) );
    assertNotNull( "the compilation ended", messages );
    // Messages name files by canonical path with forward slashes, so each expected path is
    // converted the same way before matching.
    assertTrue( messages, messages.contains( "ERROR: " + workflow.getCanonicalFile().getPath().replace( '\\', '/' ) ) );
    assertTrue( messages, messages.contains( code.getCanonicalFile().getPath().replace( '\\', '/' ) + ":13:32: " ) );
    assertTrue( messages, messages.contains( keys.getCanonicalFile().getPath().replace( '\\', '/' ) + ":4:1: Nested display key 'Sample.Nope' does not exist" ) );
    assertTrue( messages, messages.contains( "No property Bogus on entity.SampleWorkflow" ) && messages.contains( "Compilation completed with 2 errors" ) );
    // each of the studio's compile tasks runs once in a compile
    List<Class<?>> tasks = new ArrayList<>();
    // Before and after tasks are collected into one list, so a class registered in both lists
    // counts twice and fails the check.
    for( CompileTask task : CompilerManager.getInstance( project ).getBeforeTasks() ) tasks.add( task.getClass() );
    for( CompileTask task : CompilerManager.getInstance( project ).getAfterTasks() ) tasks.add( task.getClass() );
    for( Class<?> task : new Class<?>[]{PlatformConfigCompiler.class, GWVersionCompiler.class, WebAppCompiler.class} ) {
      // The assert message is the class's simple name, so a failure names the task that is missing
      // or repeated.
      assertEquals( task.getSimpleName(), 1, tasks.stream().filter( task::equals ).count() );
    }
  }
}
