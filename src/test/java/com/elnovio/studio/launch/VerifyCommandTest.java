package com.elnovio.studio.launch;

import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.management.ManagementFactory;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.*;

/**
 * The plug-in's "verify" command, started by the launcher as the README gives it (in a JVM of its
 * own, since the command ends the JVM): it reports a page file that breaks the schema.
 */
public class VerifyCommandTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void verifyCommandReportsThePageFileWithAWidgetItsSchemaDoesNotAllow() throws Exception {
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    File dv = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    String text = FileUtils.readFileToString( dv, StandardCharsets.UTF_8 );
    FileUtils.writeStringToFile( dv, text.replace( "<Label", "<BogusWidget id=\"Bogus\"/>\n      <Label" ), StandardCharsets.UTF_8 );
    File report = new File( tmp.getRoot(), "report.txt" );

    List<String> command = new ArrayList<>();
    command.add( new File( System.getProperty( "java.home" ), "bin/java" ).getPath() );
    for( String arg : ManagementFactory.getRuntimeMXBean().getInputArguments() ) {
      if( arg.startsWith( "--add-exports" ) ) command.add( arg );
    }
    command.add( "-Djava.awt.headless=true" );
    command.add( "-Didea.config.path=" + tmp.newFolder( "config" ) );
    command.add( "-Didea.system.path=" + tmp.newFolder( "system" ) );
    command.add( "-cp" );
    command.add( System.getProperty( "java.class.path" ) );
    command.add( "com.intellij.idea.Main" );
    command.add( "verify" );
    command.add( app.getPath() );
    command.add( report.getPath() );
    Process process = new ProcessBuilder( command ).redirectErrorStream( true ).redirectOutput( new File( tmp.getRoot(), "out.txt" ) ).start();
    assertTrue( "verify ends", process.waitFor( 2, TimeUnit.MINUTES ) );

    String result = FileUtils.readFileToString( report, StandardCharsets.UTF_8 );
    assertTrue( result, result.contains( "config/web/pcf/claim/ClaimSummaryDV.pcf" ) );
    assertTrue( result, result.contains( "BogusWidget" ) );
    assertFalse( "the other page files pass", result.contains( "ClaimSummary.pcf" ) || result.contains( "ClaimContactsLV.pcf" ) );
  }
}
