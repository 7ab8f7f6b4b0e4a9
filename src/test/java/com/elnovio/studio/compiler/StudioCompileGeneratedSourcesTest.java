/*
 * Checks that Studio Compile on a started copy of the sample writes the generated sources without
 * errors. It then checks that a second compile, after a single product model file changes,
 * rewrites only the source derived from that file. texts snapshots every file under generated as a
 * map from path to text, and the test compares the snapshots taken before and after the change.
 */
package com.elnovio.studio.compiler;

import com.elnovio.studio.launch.SampleProject;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** Studio Compile on a copy of the sample, started once in the class's JVM as the program starts once. */
public class StudioCompileGeneratedSourcesTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void studioCompileWritesTheProductModelAndLanguagesWithNoGeneratorMissingAndAfterAScriptChangeOnlyThatFilesOutputChanges() throws Exception {
    // Set before start, since AWT reads the property once when it first initialises.
    System.setProperty( "java.awt.headless", "true" );
    File app = SampleProject.start( SampleProject.copy( tmp ) );
    String messages = SampleProject.compiled( new File( app, "config" ) );
    // The compile messages must report no errors and contain no "is not loaded" message.
    assertTrue( messages, messages.contains( "Compilation completed with 0 errors" ) && !messages.contains( "is not loaded" ) );
    File generated = new File( app, "generated" );
    assertTrue( FileUtils.readFileToString( new File( generated, "localization/Languages.java" ), StandardCharsets.UTF_8 ).contains( "en_US = \"English (US)\";" ) );
    Map<File, String> before = texts( generated );
    File line = new File( app, "config/resources/productmodel/policylinepatterns/SampleLine.xml" );
    // Turns every ">true<" in SampleLine.xml into ">false<".
    FileUtils.write( line, FileUtils.readFileToString( line, StandardCharsets.UTF_8 ).replace( ">true<", ">false<" ), StandardCharsets.UTF_8 );
    SampleProject.compiled( new File( app, "config" ) );
    Map<File, String> after = texts( generated );
    // Drops each file whose text equals its snapshot from before. A file added since then has no
    // earlier text, so it stays. For example, if only SampleLine.java changed, one entry is left.
    after.entrySet().removeIf( e -> e.getValue().equals( before.get( e.getKey() ) ) );
    assertEquals( Collections.singleton( new File( generated, "productmodel/SampleLine.java" ) ), after.keySet() );
    assertTrue( after.values().iterator().next().contains( "AvailabilityScript = \"false\";" ) );
  }

  private static Map<File, String> texts( File folder ) throws Exception {
    Map<File, String> texts = new HashMap<>();
    // A null extension array with recursion on lists every file in the whole tree under the
    // folder.
    for( File file : FileUtils.listFiles( folder, null, true ) ) texts.put( file, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    return texts;
  }
}
