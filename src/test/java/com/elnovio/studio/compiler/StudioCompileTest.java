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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;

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
    FileUtils.write( keys, "Sample.Nested = See {Sample.Nope}\n", StandardCharsets.UTF_8, true );
    SampleProject.start( app );
    Project project = SampleProject.project();

    String messages = SampleProject.compiled( new File( app, "config" ) );
    assertNotNull( "the compilation ended", messages );
    assertTrue( messages, messages.contains( "ERROR: " + workflow.getCanonicalFile().getPath().replace( '\\', '/' ) ) );
    assertTrue( messages, messages.contains( code.getCanonicalFile().getPath().replace( '\\', '/' ) + ":13:32: " ) );
    assertTrue( messages, messages.contains( keys.getCanonicalFile().getPath().replace( '\\', '/' ) + ":4:1: Nested display key 'Sample.Nope' does not exist" ) );
    assertTrue( messages, messages.contains( "No property Bogus on entity.SampleWorkflow" ) && messages.contains( "Compilation completed with 2 errors" ) );
    // each of the studio's compile tasks runs once in a compile
    List<Class<?>> tasks = new ArrayList<>();
    for( CompileTask task : CompilerManager.getInstance( project ).getBeforeTasks() ) tasks.add( task.getClass() );
    for( CompileTask task : CompilerManager.getInstance( project ).getAfterTasks() ) tasks.add( task.getClass() );
    for( Class<?> task : new Class<?>[]{PlatformConfigCompiler.class, GWVersionCompiler.class, WebAppCompiler.class} ) {
      assertEquals( task.getSimpleName(), 1, tasks.stream().filter( task::equals ).count() );
    }
  }

  @Test
  public void studioCompileWritesTheProductModelAndLanguagesWithNoGeneratorMissingAndAfterAScriptChangeOnlyThatFilesOutputChanges() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.start( SampleProject.copy( tmp ) );
    String messages = SampleProject.compiled( new File( app, "config" ) );
    assertTrue( messages, messages.contains( "Compilation completed with 0 errors" ) && !messages.contains( "is not loaded" ) );
    File generated = new File( app, "generated" );
    assertTrue( FileUtils.readFileToString( new File( generated, "localization/Languages.java" ), StandardCharsets.UTF_8 ).contains( "en_US = \"English (US)\";" ) );
    Map<File, String> before = texts( generated );
    File line = new File( app, "config/resources/productmodel/policylinepatterns/SampleLine.xml" );
    FileUtils.write( line, FileUtils.readFileToString( line, StandardCharsets.UTF_8 ).replace( ">true<", ">false<" ), StandardCharsets.UTF_8 );
    SampleProject.compiled( new File( app, "config" ) );
    Map<File, String> after = texts( generated );
    after.entrySet().removeIf( e -> e.getValue().equals( before.get( e.getKey() ) ) );
    assertEquals( Collections.singleton( new File( generated, "productmodel/SampleLine.java" ) ), after.keySet() );
    assertTrue( after.values().iterator().next().contains( "AvailabilityScript = \"false\";" ) );
  }

  @Test
  public void studioCompileReportsATypelistExtensionWhoseFinalIsNoBooleanOrThatGivesACodeTwiceAndAnEntityExtensionsEmptyColumn() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.copy( tmp );
    File typelist = new File( app, "config/extensions/typelist/LossType.ttx" );
    FileUtils.write( typelist, FileUtils.readFileToString( typelist, StandardCharsets.UTF_8 ).replace( "\"/>", "\" final=\"maybe\">\n"
      + "  <typecode code=\"hail\" name=\"Hail\"/>\n  <typecode code=\"hail\" name=\"Hail\"/>\n</typelistextension>" ), StandardCharsets.UTF_8 );
    File entity = new File( app, "config/extensions/entity/Incident.etx" );
    FileUtils.write( entity, FileUtils.readFileToString( entity, StandardCharsets.UTF_8 ).replace( "</extension>", "  <column/>\n</extension>" ), StandardCharsets.UTF_8 );
    SampleProject.start( app );
    String messages = SampleProject.compiled( new File( app, "config" ) );
    String ttx = typelist.getCanonicalFile().getPath().replace( '\\', '/' ), etx = entity.getCanonicalFile().getPath().replace( '\\', '/' );
    assertTrue( messages, messages.contains( ttx + ":2:" ) && messages.contains( "'maybe' is not a valid value for 'boolean'" ) );
    assertTrue( messages, messages.contains( ttx + ":4:" ) && messages.contains( "Duplicate unique value [hail]" ) );
    assertTrue( messages, messages.contains( etx + ":4:" ) && messages.contains( "Attribute 'type' must appear on element 'column'" ) );
    // two for final (its value and the attribute), one for the code, two for the column (no name, no type); the rest of the sample clean
    assertTrue( messages, messages.contains( "Compilation completed with 5 errors" ) );
  }

  private static Map<File, String> texts( File folder ) throws Exception {
    Map<File, String> texts = new HashMap<>();
    for( File file : FileUtils.listFiles( folder, null, true ) ) texts.put( file, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    return texts;
  }
}
