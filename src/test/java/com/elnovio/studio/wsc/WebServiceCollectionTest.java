package com.elnovio.studio.wsc;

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

import javax.swing.JButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.*;

public class WebServiceCollectionTest {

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
  public void resourceRemovedInTheEditorIsWrittenOut() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      Container editor = null;
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( vf, true ) ) {
        if( find( (Container)e.getComponent(), JTable.class, null ) != null ) editor = (Container)e.getComponent();
      }
      JTable resources = find( editor, JTable.class, null );
      assertEquals( "http://localhost:8080/sample/SampleService?wsdl", resources.getValueAt( 0, 0 ) );
      resources.setRowSelectionInterval( 0, 0 );
      find( editor, JButton.class, WSCBundle.message( "WSCPanel.Remove" ) ).doClick();
      assertEquals( 0, resources.getRowCount() );
    } );
    assertEquals( before.replace( "    <resource>\n      <url>http://localhost:8080/sample/SampleService?wsdl</url>\n    </resource>\n", "" ),
                  FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
