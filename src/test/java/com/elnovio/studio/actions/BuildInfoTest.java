package com.elnovio.studio.actions;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import javax.swing.JTextArea;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.io.File;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/** Tools &gt; Studio of a configuration that is no customer build: Build Info shows the builds it reads, Studio Doc is offered. */
public class BuildInfoTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void buildInfoShowsTheStudioAndGosuPluginBuildsAndStudioDocIsOffered() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.copy( tmp );
    // without the module "configuration" the folder is the platform's own, no customer build
    assertTrue( new File( app, "configuration.iml" ).renameTo( new File( app, "platform.iml" ) ) );
    File entity = new File( app, "config/metadata/entity/Sample.eti" );
    SampleProject.start( app, entity );

    SampleProject.studio( entity, "Build Info" );
    JDialog dialog = StudioUser.dialog();
    String[] info = new String[1];
    EventQueue.invokeAndWait( () -> info[0] = SampleProject.find( dialog, JTextArea.class, null ).getText() );
    String gosu = BuildInfoAction.getProperties( BuildInfoAction.GOSU_BUILD_INFO ).getProperty( "VERSION" );
    assertNotNull( gosu );
    assertTrue( info[0], info[0].contains( "=== Studio Gosu Plugin ===\nVERSION: " + gosu + "\n" ) );
    assertTrue( info[0], info[0].contains( "Gosu Compiler SDK: " + gosu ) );
    StudioUser.press( dialog, "OK" );

    EventQueue.invokeAndWait( () -> SampleProject.item( entity, "Tools", "Studio", "Studio Doc" ) );
  }
}
