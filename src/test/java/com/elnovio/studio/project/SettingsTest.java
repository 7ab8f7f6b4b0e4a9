package com.elnovio.studio.project;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.settings.StudioProjectSettings;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.SettingsDialog;
import com.elnovio.studio.shell.create.StudioUser;
import com.elnovio.studio.shell.enhancement.GosuTestClassResourceTree;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.GraphicsEnvironment;
import java.awt.Rectangle;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;
import static org.junit.Assume.assumeFalse;

public class SettingsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /**
   * What the studio keeps in its project settings comes back at its next start: a setting chosen in
   * the dialog, the window bounds, the GUnit test configurations, the Gosu editor's colours and the
   * recently used views.
   */
  @Test(timeout = 240000)
  public void settingsOfTheDialogWindowTestsColoursAndRecentViewsAreReadBackOnTheNextStart() throws Exception {
    File studioDir = tmp.newFolder( "studio" );
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), studioDir );
    assertFalse( ProjectProperties.getInstance().getCodeCompletionOptions().isAllowDeprecatedMethods() );
    Rectangle bounds = new Rectangle( 10, 20, 1023, 767 );
    SampleConfiguration.open( "SampleTest" );
    SampleConfiguration.open( "SampleService" );
    EventQueue.invokeAndWait( () -> {
      ProjectProperties properties = ProjectProperties.getInstance();
      // the configuration that GUnit > Run makes for the test class, and keywords in red
      ((GosuTestClassResourceTree)SampleConfiguration.node( IShell.GET.instance().getRootResourceTree(), "SampleTest" ))
        .findOrCreateTestInstance( properties.getTestRunnerPropertiesOptions() );
      properties.getGosuEditorPropertiesOptions().getStyle( "keyword" ).setAttributeValue( GosuEditorStyleProperties.COLOR_FORE, "255 0 0" );
      ProjectProperties.save();
    } );

    EventQueue.invokeAndWait( () -> {
      MainFrame.instance().setBounds( bounds );
      // File > Settings: tick "Allow deprecated" on the Code Completion page and press OK
      SettingsDialog dialog = new SettingsDialog( "Settings", ProjectProperties.getInstance().getPropertyPanel() );
      SampleConfiguration.button( dialog, "CodeCompletionPropertiesPanel.Allow_deprecated_ref" ).doClick();
      SampleConfiguration.button( dialog, "SettingsDialog.OK" ).doClick();
    } );

    // the next start reads the settings from the studio folder
    ProjectProperties.initialize( studioDir );
    ProjectProperties read = ProjectProperties.getInstance();
    assertTrue( read.getCodeCompletionOptions().isAllowDeprecatedMethods() );
    assertEquals( bounds, read.getScreenPropertiesOptions().getBounds() );
    assertEquals( "sample.SampleTest", read.getTestRunnerPropertiesOptions().getSavedGUnitTests().getTest( "SampleTest" ).getClassName() );
    assertEquals( "255 0 0", read.getGosuEditorPropertiesOptions().getStyle( "keyword" ).getAttributeValue( GosuEditorStyleProperties.COLOR_FORE ) );
    List<String> views = new ArrayList<String>();
    for( MRUView view : read.getScreenPropertiesOptions().getMruViews() ) {
      views.add( view.getValue() );
    }
    assertTrue( views.toString(), views.toString().contains( "/sample.SampleTest" ) && views.toString().contains( "/SampleService" ) );
  }

  @Test(timeout = 240000)
  public void pluginSettingChosenOnItsPageIsReadBackWhenTheProjectOpensAgain() throws Exception {
    assumeFalse( "needs a display", GraphicsEnvironment.isHeadless() );
    File app = SampleProject.launch( tmp );
    File keys = new File( app, "config/locale/en_US/display.properties" );
    Project project = SampleProject.project();
    assertFalse( StudioProjectSettings.getInstance( project ).get( StudioProjectSettings.GXMODEL_SHOW_DEPRECATED_FIELDS ) );

    // File > Settings…, whose dialog is modal: tick "Show deprecated fields in GX models" on the
    // Studio Project Settings page and press OK
    SampleProject.choose( keys, "File", "Settings..." );
    // its dialog, not one that the Swing studio of the other test, whose folder is gone, may show
    List<JDialog> others = new ArrayList<JDialog>();
    others.add( StudioUser.dialog() );
    while( !"Settings".equals( others.get( 0 ).getTitle() ) ) {
      others.add( 0, StudioUser.dialog( others.toArray( new JDialog[0] ) ) );
    }
    JDialog dialog = others.get( 0 );
    EventQueue.invokeAndWait( () -> ((AbstractButton)labelled( dialog, StudioBundle.message( "Settings.GXModelShowDeprecated" ) + ": " )).doClick() );
    StudioUser.press( dialog, "OK" );
    for( int i = 0; i < 100 && dialog.isShowing(); i++ ) {
      Thread.sleep( 100 );
    }

    // the project opened again, as the next start opens it, reads the settings kept in its folder
    Project[] next = new Project[1];
    EventQueue.invokeAndWait( () -> {
      ProjectManagerEx.getInstanceEx().closeAndDispose( project );
      next[0] = ProjectManager.getInstance().loadAndOpenProject( app.getPath() );
    } );
    assertTrue( StudioProjectSettings.getInstance( next[0] ).get( StudioProjectSettings.GXMODEL_SHOW_DEPRECATED_FIELDS ) );
  }

  /**
   * GUnit's test configurations: deleting the only configuration of a kind leaves nothing selected,
   * so Delete is off (pressed again it would have no configuration to delete).
   */
  @Test(timeout = 60000)
  public void deletingTheOnlyTestConfigurationTurnsDeleteOff() throws Exception {
    SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    EventQueue.invokeAndWait( () -> {
      TestListPanel panel = new TestListPanel( new TestRunnerProperties(), new TestDetailPanelHolder() );
      // Add New Configuration > GUnit Test, then Delete
      panel.getGUnitTestMenuItem().doClick();
      assertTrue( panel.getDeleteBtn().isEnabled() );
      panel.getDeleteBtn().doClick();
      assertFalse( panel.getDeleteBtn().isEnabled() );
    } );
  }

  /** The component that the label of the given text names. */
  private static Component labelled( Container c, String text ) {
    for( Component child : c.getComponents() ) {
      if( child instanceof JLabel && text.equals( ((JLabel)child).getText() ) ) {
        return ((JLabel)child).getLabelFor();
      }
      if( child instanceof Container ) {
        Component found = labelled( (Container)child, text );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
