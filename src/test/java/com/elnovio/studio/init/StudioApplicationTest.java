package com.elnovio.studio.init;

import com.intellij.idea.Main;
import com.intellij.openapi.project.ProjectManager;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

public class StudioApplicationTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void acceptsJava8From73AndJava11From1AndRefusesOtherVersionsWithAReason() throws Exception {
    // a JAVA_HOME of another version would ask in a dialog whether to go on; headless, the start goes on
    System.setProperty( "java.awt.headless", "true" );
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    StudioApplication studio = ProjectManager.getInstance().getOpenProjects()[0].getComponent( StudioApplication.class );

    assertNull( check( studio, "1.8.0_73" ) );
    assertNull( check( studio, "11.0.1" ) );
    assertEquals( "Unsupported java compiler version: javac 1.8.0_72\n 1.8.0_73", check( studio, "1.8.0_72" ) );
    assertEquals( "Unsupported java compiler version: javac 11.0.0\n 11.0.1", check( studio, "11.0.0" ) );
    assertEquals( "Unsupported java compiler version: javac 17.0.2\n ", check( studio, "17.0.2" ) );
  }

  /** Runs the version check on a java home whose javac prints the given version; null when it is accepted, else the reason. */
  private String check( StudioApplication studio, String version ) throws Exception {
    File javac = new File( tmp.newFolder(), "bin/javac" );
    javac.getParentFile().mkdirs();
    Files.write( javac.toPath(), ("#!/bin/sh\necho \"javac " + version + "\"\n").getBytes( StandardCharsets.UTF_8 ) );
    javac.setExecutable( true );
    studio.myJavaVersionInfo = null;
    String[] reason = {""};
    Method validate = StudioApplication.class.getDeclaredMethod( "validateJavaHome", String.class, String[].class );
    validate.setAccessible( true );
    return (Boolean) validate.invoke( studio, javac.getParentFile().getParent(), reason ) ? null : reason[0];
  }
}
