package com.elnovio.studio.wsc;

import com.elnovio.studio.dom.BetterDomFileEditor;
import com.elnovio.studio.launch.SampleProject;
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

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launch( tmp );
  }

  @Test
  public void resourceRemovedInTheEditorIsWrittenOut() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    Container editor = (Container)SampleProject.open( file, BetterDomFileEditor.class ).getComponent();
    SwingUtilities.invokeAndWait( () -> {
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
