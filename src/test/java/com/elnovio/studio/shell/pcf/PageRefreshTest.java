package com.elnovio.studio.shell.pcf;

import com.elnovio.pl.web.schema.current.TextInputNode;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.search.FindTextSearchDialog;
import com.elnovio.studio.search.SearchResultsTab;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.pcf.manager.widgets.XMLNodePanel;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import static com.elnovio.studio.shell.SampleConfiguration.button;
import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static org.junit.Assert.*;

public class PageRefreshTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void replaceAllRefreshesTheOpenPagesAndAPageShowsTheDetailViewAsCommitted() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    AtomicReference<PCFEditorView> page = new AtomicReference<PCFEditorView>();
    AtomicReference<PCFEditorView> detailView = new AtomicReference<PCFEditorView>();
    EventQueue.invokeAndWait( () -> {
      page.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummary", null ) );
      detailView.set( (PCFEditorView)IShell.GET.instance().editResource( RootPCFTree.class, "pcf.ClaimSummaryDV", null ) );
    } );

    // Search > Replace in Path, "Claim Summary" by "Claim Overview", Find, Replace All
    SampleConfiguration.focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    SampleConfiguration.run( "_actionReplace" );
    FindTextSearchDialog shown = SampleConfiguration.showing( FindTextSearchDialog.class );
    EventQueue.invokeLater( () -> {
      List<JComboBox> fields = findAll( shown, JComboBox.class );
      ((JTextField)fields.get( 0 ).getEditor().getEditorComponent()).setText( "Claim Summary" );
      ((JTextField)fields.get( 1 ).getEditor().getEditorComponent()).setText( "Claim Overview" );
      button( shown, "SearchDialog2.Find" ).doClick();
    } );
    List<SearchResultsTab> tabs = new ArrayList<SearchResultsTab>();
    for( int i = 0; i < 300 && tabs.isEmpty(); i++ ) {
      Thread.sleep( 200 );
      EventQueue.invokeAndWait( () -> tabs.addAll( findAll( MainFrame.instance(), SearchResultsTab.class ) ) );
    }
    EventQueue.invokeAndWait( () -> button( tabs.get( 0 ), "SearchResultsTab.Replace_All" ).doClick() );

    File pageFile = new File( app, "config/web/pcf/claim/ClaimSummary.pcf" );
    assertTrue( FileUtils.readFileToString( pageFile, StandardCharsets.UTF_8 ).contains( "title=\"&quot;Claim Overview&quot;\"" ) );
    EventQueue.invokeAndWait( () -> {
      assertEquals( "\"Claim Overview\"", page.get().getRootNode().getAttributeValue( "title" ) );
      // each view was refreshed and the results tab closed
      assertTrue( findAll( MainFrame.instance(), SearchResultsTab.class ).isEmpty() );
    } );

    // the detail view's label is changed in its own view and committed; the page, refreshed, shows it
    EventQueue.invokeAndWait( () -> {
      TextInputNode input = (TextInputNode)panelOf( detailView.get().getPCFEditor().getRootController(), "ClaimNumber" ).getNode();
      input.setAttributeValue( "label", "\"Claim No\"" );
      detailView.get().setDirty( true );
      try {
        IShell.GET.instance().saveAll();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );
    EventQueue.invokeAndWait( () -> page.get().refresh() );
    EventQueue.invokeAndWait( () -> {
      XMLNodePanel shared = panelOf( page.get().getPCFEditor().getRootController(), "ClaimNumber" );
      assertNotNull( "the page's PanelRef shows the detail view", shared );
      assertEquals( "\"Claim No\"", shared.getNode().getAttributeValue( "label" ) );
    } );
  }

  private static XMLNodePanel panelOf( XMLNodePanel panel, String id ) {
    if( id.equals( panel.getNode().getAttributeValue( "id" ) ) ) {
      return panel;
    }
    for( XMLNodePanel child : panel.getChildrenForSharedSectionRefresh() ) {
      XMLNodePanel found = panelOf( child, id );
      if( found != null ) {
        return found;
      }
    }
    return null;
  }
}
