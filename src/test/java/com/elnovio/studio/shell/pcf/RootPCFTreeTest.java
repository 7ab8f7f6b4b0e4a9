package com.elnovio.studio.shell.pcf;

import com.elnovio.modules.ConfigFileAccess;
import com.elnovio.pl.web.schema.current.PageNode;
import com.elnovio.pl.web.schema.current.PanelRefNode;
import com.elnovio.pl.web.schema.current.ScreenNode;
import com.elnovio.pl.web.schema.current.VariableNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.project.ModuleResourceTree;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.util.List;

import static org.junit.Assert.*;

public class RootPCFTreeTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void opensPageFileAndFindsItsWidgets() throws Exception {
    SampleConfiguration.copyTo( tmp.getRoot() );
    // the module's trees as modules.xml registers them, down to the page file's tree
    ModuleResourceTree module = new ModuleResourceTree( ConfigFileAccess.INSTANCE.get().getAllModules().get( 0 ) );
    module.initialize( null, null );
    IResourceTree claim = module.getChildOfType( RootPCFTree.class ).getChildren().get( 0 );
    PCFFileResourceTree page = null;
    for( IResourceTree child : claim.getChildren() ) {
      if( child.handlesId( "pcf.ClaimSummary", null ) ) {
        page = (PCFFileResourceTree)child;
      }
    }

    PCFEditorView view = (PCFEditorView)page.createView( "pcf.ClaimSummary" );

    PageNode root = (PageNode)view.getRootNode();
    assertEquals( "ClaimSummary", root.getAttributeValue( "id" ) );
    VariableNode variable = root.getChildList( PageNode.VARIABLES ).get( 0 );
    assertEquals( "claimNumber", variable.getAttributeValue( VariableNode.NAME ) );
    ScreenNode screen = root.getChildElement( PageNode.SCREEN );
    assertEquals( "ClaimSummaryScreen", screen.getAttributeValue( "id" ) );
    List<PanelRefNode> panels = screen.getChildList( ScreenNode.PANEL_REFS );
    assertEquals( 2, panels.size() );
    assertEquals( "ClaimSummaryDV(claimNumber)", panels.get( 0 ).getAttributeValue( PanelRefNode.DEF ) );
    assertEquals( "ClaimContactsLV(claimNumber)", panels.get( 1 ).getAttributeValue( PanelRefNode.DEF ) );
  }
}
