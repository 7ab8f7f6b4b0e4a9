package com.elnovio.studio.project;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.SettingsDialog;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.io.File;

import static org.junit.Assert.*;

public class SettingsTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void settingChosenInTheDialogAndTheWindowBoundsAreReadBackOnTheNextStart() throws Exception {
    File studioDir = tmp.newFolder( "studio" );
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), studioDir );
    assertFalse( ProjectProperties.getInstance().getCodeCompletionOptions().isAllowDeprecatedMethods() );
    Rectangle bounds = new Rectangle( 10, 20, 1023, 767 );

    EventQueue.invokeAndWait( () -> {
      MainFrame.instance().setBounds( bounds );
      // File > Settings: tick "Allow deprecated" on the Code Completion page and press OK
      SettingsDialog dialog = new SettingsDialog( "Settings", ProjectProperties.getInstance().getPropertyPanel() );
      find( dialog, StudioDisplayKeys.instance().resolve( "CodeCompletionPropertiesPanel.Allow_deprecated_ref" ) ).doClick();
      find( dialog, StudioDisplayKeys.instance().resolve( "SettingsDialog.OK" ) ).doClick();
    } );

    // the next start reads the settings from the studio folder
    ProjectProperties.initialize( studioDir );
    assertTrue( ProjectProperties.getInstance().getCodeCompletionOptions().isAllowDeprecatedMethods() );
    assertEquals( bounds, ProjectProperties.getInstance().getScreenPropertiesOptions().getBounds() );
  }

  private static AbstractButton find( Container c, String text ) {
    for( Component child : c.getComponents() ) {
      if( child instanceof AbstractButton && text.equals( ((AbstractButton)child).getText() ) ) {
        return (AbstractButton)child;
      }
      if( child instanceof Container ) {
        AbstractButton found = find( (Container)child, text );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
