package com.elnovio.studio.init;

import com.elnovio.studio.launch.SampleProject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.*;

/**
 * The start checks the JDK that JAVA_HOME names for a Java 8 compiler of update 73 or later (or
 * Java 11); of another it says why, here on the console of a start without a display. Each start
 * runs in a JVM of its own, whose environment names a JDK whose javac gives the version.
 */
public class StudioApplicationTest {

  private static final String STARTED = "studio.start.test";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void startAcceptsJava8From73AndSaysWhyItRefusesAnEarlierOne() throws Exception {
    if( System.getProperty( STARTED ) != null ) {
      SampleProject.launchHeadless( tmp );
      return;
    }
    String accepted = start( "1.8.0_73" );
    assertTrue( accepted, accepted.contains( "OK (1 test)" ) && !accepted.contains( "JAVA_HOME is invalid" ) );
    File home = new File( tmp.getRoot(), "1.8.0_72" );
    String refused = start( "1.8.0_72" );
    assertTrue( refused, refused.contains( "JAVA_HOME is invalid. " + home + ", Unsupported java compiler version: javac 1.8.0_72\n 1.8.0_73" ) );
  }

  /** Starts on the sample with JAVA_HOME naming a JDK whose javac prints the version given; returns the console output. */
  private String start( String version ) throws Exception {
    File javac = new File( tmp.newFolder( version ), "bin/javac" );
    javac.getParentFile().mkdirs();
    Files.write( javac.toPath(), ("#!/bin/sh\necho \"javac " + version + "\"\n").getBytes( StandardCharsets.UTF_8 ) );
    assertTrue( javac.setExecutable( true ) );
    return SampleProject.runInJvm( getClass(), tmp.newFolder(), javac.getParentFile().getParent(), "-D" + STARTED + "=true" );
  }
}
