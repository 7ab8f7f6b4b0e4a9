package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.current.PCFNode;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioCommunticationServer;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;

import static org.junit.Assert.*;

public class PCFFileControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void savesAttributeSetInTheEditorBackToThePageFile() throws Exception {
    File file = new File( SampleConfiguration.copyTo( tmp.getRoot() ), "config/web/pcf/claim/ClaimSummary.pcf" );
    PCFFileResourceTree page = new PCFFileResourceTree( file );
    page.getEditRoot().getChildList( PageNode.VARIABLES ).get( 0 ).setAttributeValue( VariableNode.INITIAL_VALUE, "\"000-00-000002\"" );

    // the studio starts this server on start-up; a save tells the running servers to reload pages
    StudioCommunticationServer server = StudioCommunticationServer.instance();
    try {
      // saved from the event thread, as the editor's save action does
      SwingUtilities.invokeAndWait( () -> PCFFileController.instance().saveResource( page ) );
    }
    finally {
      server.stop();
    }

    PCFNode written = PCFFileController.instance().loadPCFNodeFromFile( file );
    PageNode root = (PageNode)written.getChildren().get( 0 );
    assertEquals( "\"000-00-000002\"", root.getChildList( PageNode.VARIABLES ).get( 0 ).getAttributeValue( VariableNode.INITIAL_VALUE ) );
    assertEquals( 2, root.getChildElement( PageNode.SCREEN ).getChildList( ScreenNode.PANEL_REFS ).size() );
    // the schema sits beside the configuration module's root: five folders up from config/web/pcf/claim
    assertEquals( "../../../../../pcf.xsd", written.getAttributeValue( "xsi:noNamespaceSchemaLocation" ) );
  }
}
