package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DataModelResourceControllerTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.launch( tmp );
  }

  @Test(timeout = 240000)
  public void extensionEditedInItsViewIsWrittenOnCommitAndTheDataModelReadAgain() throws Exception {
    File file = new File( app, "config/extensions/Sample.etx" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    MetadataLoader loaded = MetadataLoader.getInstance();
    DataModelView view = (DataModelView)SampleConfiguration.open( SampleConfiguration.node( RootDataModelResourceTree.class, "Sample.etx" ) );

    EventQueue.invokeAndWait( () -> view.getEditor().setText( view.getEditor().getText().replace( "value=\"200\"", "value=\"400\"" ) ) );
    SampleConfiguration.commitChanges();
    GosuEditor.waitOnParserThread();
    EventQueue.invokeAndWait( () -> {} );

    assertEquals( original.replace( "value=\"200\"", "value=\"400\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
    assertNotSame( loaded, MetadataLoader.getInstance() );
  }

  /** The Data Model tree's datamodel.xsd is a file of the configuration, the schema of its entities and extensions. */
  @Test(timeout = 240000)
  public void theDataModelSchemaThatTheTreeListsIsTheConfigurationsFile() throws Exception {
    File xsd = ((MiscResourceFileTree)SampleConfiguration.node( RootDataModelResourceTree.class, "datamodel.xsd" )).getFile();
    assertTrue( xsd + " is missing", xsd.isFile() );
    Schema schema = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI ).newSchema( xsd );
    for( String file : new String[]{"config/metadata/entity/Sample.eti", "config/metadata/entity/SampleWorkflow.eti", "config/extensions/Sample.etx"} ) {
      schema.newValidator().validate( new StreamSource( new File( app, file ) ) );
    }
  }
}
