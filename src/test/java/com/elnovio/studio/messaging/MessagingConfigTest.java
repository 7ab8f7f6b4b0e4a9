package com.elnovio.studio.messaging;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.*;

public class MessagingConfigTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launch( tmp );
    project = SampleProject.project();
  }

  @Test
  public void renamedDestinationIsWrittenAndAnEmptyNameMarked() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    JTextField[] name = new JTextField[1];
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( vf, true ) ) {
        if( e.getComponent() instanceof Container && find( (Container)e.getComponent(), JTextField.class, "Sample" ) != null ) {
          name[0] = find( (Container)e.getComponent(), JTextField.class, "Sample" );
        }
      }
      // the user types the new name of the selected destination
      name[0].setText( "Samples" );
    } );
    assertEquals( before.replace( "name=\"Sample\"", "name=\"Samples\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );

    Border border = name[0].getBorder();
    SwingUtilities.invokeAndWait( () -> name[0].setText( "" ) );
    assertNotSame( border, name[0].getBorder() );
  }
}
