package com.elnovio.studio.shell.datamodel;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.misc.MiscResourceFileTree;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.xml.XMLConstants;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.SchemaFactory;
import java.io.File;

import static org.junit.Assert.*;

public class DataModelSchemaTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  /** The Data Model tree's datamodel.xsd is a file of the configuration, the schema of its entities and extensions. */
  @Test(timeout = 240000)
  public void theDataModelSchemaThatTheTreeListsIsTheConfigurationsFile() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    File xsd = ((MiscResourceFileTree)SampleConfiguration.node( RootDataModelResourceTree.class, "datamodel.xsd" )).getFile();
    assertTrue( xsd + " is missing", xsd.isFile() );
    Schema schema = SchemaFactory.newInstance( XMLConstants.W3C_XML_SCHEMA_NS_URI ).newSchema( xsd );
    for( String file : new String[]{"config/metadata/entity/Sample.eti", "config/metadata/entity/SampleWorkflow.eti", "config/extensions/Sample.etx"} ) {
      schema.newValidator().validate( new StreamSource( new File( app, file ) ) );
    }
  }
}
