package com.elnovio.studio.compiler;

import com.elnovio.studio.launch.SampleProject;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

/** Studio Compile on a copy of the sample, started once in the class's JVM as the program starts once. */
public class StudioCompileSchemaTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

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
}
