package com.elnovio.studio.shell.webservices;

import com.elnovio.studio.api.shell.IView;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.util.HtmlViewer;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextField;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static org.junit.Assert.*;

/**
 * The web service collection's view reads the collection's WSDL: it describes the operations with
 * their parameters, results, faults and documentation, and Lookup Services makes the WSDL's ports
 * the services, with their addresses, which Commit Changes writes.
 */
public class EndPointWSDLTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void theViewDescribesTheWSDLsOperationsAndLooksUpItsServices() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    IView view = SampleConfiguration.open( "SampleService" );
    Container panel = (Container)view.getComponent();
    String html = findAll( panel, HtmlViewer.class ).get( 0 ).getText();
    assertTrue( html, html.contains( "<b>getSampleName</b>" ) && html.contains( "The name of the sample with the public ID." ) &&
                      html.contains( "NoSuchSample" ) && html.contains( "if no sample has the public ID" ) && html.contains( "<b>renameSample</b>" ) );

    EventQueue.invokeAndWait( () -> SampleConfiguration.button( panel, "ServicesPanel.Lookup_Services" ).doClick() );
    List<String> fields = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( JTextField field : findAll( panel, JTextField.class ) ) {
        fields.add( field.getText() );
      }
    } );
    assertTrue( fields.toString(), fields.contains( "http://localhost:8080/sample/SampleService" ) );
    SampleConfiguration.commitChanges();
    assertEquals( original.replace( "override-enabled=\"false\"/>", "override-enabled=\"false\" url=\"http://localhost:8080/sample/SampleService\"/>" ),
                  FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
