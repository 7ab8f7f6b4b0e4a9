package com.elnovio.studio.launch;

import com.elnovio.studio.shell.create.StudioUser;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JDialog;
import java.awt.GraphicsEnvironment;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assume.assumeFalse;

/** A rename or a creation onto the name of a file that exists is refused with a message and leaves that file as it was. */
public class ExistingFileNameTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void openProject() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.launch( tmp );
  }

  private static String read( File file ) throws Exception {
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }

  @Test
  public void pageRenamedToTheNameOfAnotherPageIsRefused() throws Exception {
    File page = new File( app, "config/web/pcf/claim/ClaimSummaryDV.pcf" );
    File other = new File( app, "config/web/pcf/claim/ClaimContactsLV.pcf" );
    String pageText = read( page ), otherText = read( other );
    SampleProject.choose( page, "Refactor", "Rename..." );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, "ClaimContactsLV.pcf" );
    StudioUser.press( dialog, "OK" );
    JDialog refusal = StudioUser.dialog( dialog );
    assertEquals( "File ClaimContactsLV.pcf already exists", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );
    assertEquals( pageText, read( page ) );
    assertEquals( otherText, read( other ) );
  }

  @Test
  public void pluginCreatedWithTheNameOfAListedPluginIsRefused() throws Exception {
    File plugin = new File( app, "config/plugin/registry/SamplePlugin.gwp" );
    String before = read( plugin );
    SampleProject.studio( plugin, "New Customer Plugin" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "SamplePlugin" );
    StudioUser.type( dialog, 1, "sample.SamplePlugin" );
    StudioUser.press( dialog, "OK" );
    JDialog refusal = StudioUser.dialog( dialog );
    assertEquals( "File SamplePlugin.gwp already exists", StudioUser.message( refusal ) );
    StudioUser.press( refusal, "OK" );
    StudioUser.press( dialog, "Cancel" );
    assertEquals( before, read( plugin ) );
  }
}
