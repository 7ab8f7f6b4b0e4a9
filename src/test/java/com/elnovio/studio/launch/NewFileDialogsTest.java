package com.elnovio.studio.launch;

import com.elnovio.studio.plugins.NewPluginAction;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.actionSystem.ActionManager;
import org.apache.commons.io.FileUtils;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JLabel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Window;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

/**
 * The plug-in's New actions of Tools &gt; Studio in the window of a file of the sample, with the
 * names and classes typed into their dialogs.
 */
public class NewFileDialogsTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;

  @BeforeClass
  public static void start() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    app = SampleProject.copy( tmp );
    SampleProject.start( app, new File( app, "src/sample/SamplePluginImpl.java" ) );
  }

  @AfterClass
  public static void closeWindows() throws Exception {
    EventQueue.invokeAndWait( () -> {
      for( Window w : Window.getWindows() ) w.dispose();
    } );
  }

  @Test
  public void newOSGiPluginInAJavaSourceFolderWritesTheClassOfTheInterface() throws Exception {
    SampleProject.studio( new File( app, "src/sample/SamplePluginImpl.java" ), "New OS Gi Plugin" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "SampleOSGiPlugin" );
    StudioUser.type( dialog, 1, "com.elnovio.pl.system.integration.plugins.internal.InternalPlugin" );
    StudioUser.press( dialog, "OK" );

    String text = created( new File( app, "src/sample/SampleOSGiPlugin.java" ) );
    assertTrue( SampleProject.isOpen( new File( app, "src/sample/SampleOSGiPlugin.java" ) ) );
    assertTrue( text, text.startsWith( "package sample;\n\n@aQute.bnd.annotation.component.Component(provide = com.elnovio.pl.system.integration.plugins.internal.InternalPlugin.class, " ) );
    assertTrue( text, text.contains( "\npublic class SampleOSGiPlugin implements com.elnovio.pl.system.integration.plugins.internal.InternalPlugin {\n" ) );
    assertTrue( text, text.contains( "  public void deactivate() {" ) && text.contains( "  public void activate(java.util.Map<String , Object> config) {" ) );
  }

  @Test
  public void newCustomerPluginFindsTheInterfaceAmongTheClassesOfTheConfiguration() throws Exception {
    SampleProject.studio( new File( app, "config/plugin/registry/SamplePlugin.gwp" ), "New Customer Plugin" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "TransformPlugin" );
    StudioUser.type( dialog, 1, "transform.SampleTransform" );
    StudioUser.press( dialog, "OK" );

    assertTrue( created( new File( app, "config/plugin/registry/TransformPlugin.gwp" ) ).contains( "interface=\"transform.SampleTransform\"" ) );
    NewPluginAction action = (NewPluginAction)ActionManager.getInstance().getAction( "Studio.plugins.NewCustomerPluginAction" );
    assertEquals( new File( app, "config/gsrc/transform/SampleTransform.gs" ).getPath(),
                  action.getInterfaceClass().getContainingFile().getVirtualFile().getPath() );
  }

  @Test
  public void newRuleSetOfAnExistingNameIsRefusedAndLeavesItsFile() throws Exception {
    File ruleSet = new File( app, "config/rules/Sample/SampleRuleSet.grs" );
    String before = FileUtils.readFileToString( ruleSet, StandardCharsets.UTF_8 );
    SampleProject.studio( ruleSet, "New Rule Set" );
    JDialog dialog = StudioUser.dialog();
    StudioUser.type( dialog, 0, "SampleRuleSet" );
    EventQueue.invokeAndWait( () -> SampleProject.find( dialog, JComboBox.class, null ).setSelectedItem( "Sample" ) );
    StudioUser.press( dialog, "OK" );

    String message = "A rule set named SampleRuleSet already exists.";
    StringBuilder shown = new StringBuilder();
    for( int i = 0; i < 100 && !shown.toString().contains( message ); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> labels( dialog, shown ) );
    }
    assertTrue( shown.toString(), shown.toString().contains( message ) && dialog.isShowing() );
    StudioUser.press( dialog, "Cancel" );
    assertEquals( before, FileUtils.readFileToString( ruleSet, StandardCharsets.UTF_8 ) );
  }

  private static void labels( Container parent, StringBuilder text ) {
    for( Component c : parent.getComponents() ) {
      if( c instanceof JLabel ) text.append( ((JLabel)c).getText() ).append( '\n' );
      if( c instanceof Container ) labels( (Container)c, text );
    }
  }

  /** The text of the file once the action has written it. */
  private static String created( File file ) throws Exception {
    for( int i = 0; i < 100 && !file.exists(); i++ ) {
      Thread.sleep( 100 );
    }
    EventQueue.invokeAndWait( () -> { } );
    return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
  }
}
