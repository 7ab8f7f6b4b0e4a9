package com.elnovio.studio.shell.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.gosuclass.RootGosuClassResourceTree;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JEditorPane;
import javax.swing.JTree;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The GX Modeller of the Swing studio on the sample's GX models. */
public class GXModellerViewTest {
  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();
  private static File app;

  @BeforeClass
  public static void startStudio() throws Exception {
    app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
  }

  @Test(timeout = 120000)
  public void theTabsShowTheSchemaAndASampleOfTheModelAndAnAddedPropertyKeepsWhatTheOthersHad() throws Exception {
    File file = new File( app, "config/gsrc/sample/SampleModel.gx" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    GXModellerView view = (GXModellerView)SampleConfiguration.open( SampleConfiguration.node( RootGosuClassResourceTree.class, "SampleModel" ) );
    List<String> tabs = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      for( JEditorPane pane : find( view, JEditorPane.class, new ArrayList<JEditorPane>() ) ) {
        try {
          tabs.add( pane.getDocument().getText( 0, pane.getDocument().getLength() ) );
        }
        catch( Exception e ) {
          throw new RuntimeException( e );
        }
      }
    } );
    assertEquals( 2, tabs.size() );
    String schema = tabs.get( 0 ).contains( "xs:schema" ) ? tabs.get( 0 ) : tabs.get( 1 );
    String sample = tabs.get( 0 ).contains( "xs:schema" ) ? tabs.get( 1 ) : tabs.get( 0 );
    assertTrue( schema, schema.contains( "<xs:complexType name=\"Sample\">" ) && schema.contains( "<xs:element name=\"Name\" minOccurs=\"0\" type=\"xs:string\"/>" ) );
    assertTrue( sample, sample.contains( "<Sample xmlns=\"sample.samplemodel\">" ) && sample.contains( "<Kind>typekey.SampleType</Kind>" ) );

    EventQueue.invokeAndWait( () -> {
      // Note selected in the tree of the entity, then Add >> as a NORMAL property, as its menu does; the model is written at once
      JTree tree = SampleConfiguration.find( view, JTree.class );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        if( "Note".equals( ((GXModellerTreeNode)tree.getPathForRow( row ).getLastPathComponent()).getFullDotPath() ) ) {
          tree.setSelectionRow( row );
        }
      }
      assertTrue( view.handleTransfer( view.getTransferable(), false, GXPropertyInclusionType.NORMAL ) );
    } );
    String written = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertTrue( written, written.contains( "xmlns:xs=\"http://www.w3.org/2001/XMLSchema\"" ) );
    assertTrue( written, written.contains( original.substring( original.indexOf( "    <include path=\"Name\"" ), original.indexOf( "  </includes>" ) ) +
                                           "    <include path=\"Note\" propertyInclusionType=\"NORMAL\" type=\"java.lang.String\"/>\n" ) );
  }

  @Test(timeout = 120000)
  public void theTreeOfAnEntityListsTheColumnsOfItsExtensionInTheEntityFolder() throws Exception {
    GXModellerView view = (GXModellerView)SampleConfiguration.open( SampleConfiguration.node( RootGosuClassResourceTree.class, "IncidentModel" ) );
    EventQueue.invokeAndWait( () -> assertTrue( view.getAutomator().hasSourceNode( "Severity" ) ) );
  }

  private static <T extends Component> List<T> find( Container c, Class<T> type, List<T> found ) {
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        find( (Container)child, type, found );
      }
    }
    return found;
  }
}
