package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JTextField;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class FindInPathTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void oneResultsTabCountsTheLineHitsOfEachFile() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );

    // Search > Find in Path, "SampleWorkflow", Find
    EventQueue.invokeAndWait( () -> IShell.GET.instance().getAction( "_actionSearch" ).actionPerformed( new ActionEvent( this, 0, "_actionSearch" ) ) );
    FindTextSearchDialog dialog = null;
    for( int i = 0; i < 300 && dialog == null; i++ ) {
      Thread.sleep( 100 );
      for( Window window : Window.getWindows() ) {
        if( window instanceof FindTextSearchDialog && window.isShowing() ) {
          dialog = (FindTextSearchDialog)window;
        }
      }
    }
    FindTextSearchDialog shown = dialog;
    EventQueue.invokeLater( () -> {
      ((JTextField)find( shown, JComboBox.class ).get( 0 ).getEditor().getEditorComponent()).setText( "SampleWorkflow" );
      for( AbstractButton button : find( shown, AbstractButton.class ) ) {
        if( StudioDisplayKeys.instance().resolve( "SearchDialog2.Find" ).equals( button.getText() ) ) {
          button.doClick();
        }
      }
    } );
    List<SearchResultsTab> tabs = new ArrayList<SearchResultsTab>();
    for( int i = 0; i < 300 && tabs.isEmpty(); i++ ) {
      Thread.sleep( 200 );
      EventQueue.invokeAndWait( () -> tabs.addAll( find( MainFrame.instance(), SearchResultsTab.class ) ) );
    }
    EventQueue.invokeAndWait( () -> {} );
    tabs.clear();
    EventQueue.invokeAndWait( () -> tabs.addAll( find( MainFrame.instance(), SearchResultsTab.class ) ) );

    assertEquals( 1, tabs.size() );
    List<String> names = new ArrayList<String>();
    collect( tabs.get( 0 ).getAutomator().getResults(), names );
    String workflow = null;
    for( String name : names ) {
      if( name.contains( "<b>SampleWorkflow.1</b>" ) ) {
        workflow = name;
      }
    }
    assertNotNull( names.toString(), workflow );
    // the workflow file's subtype line holds the text once
    assertTrue( workflow, workflow.contains( StudioDisplayKeys.instance().resolve( "EditableResourceTree._match", "1" ) ) );
  }

  private static void collect( SourceInfoTree tree, List<String> names ) {
    names.add( tree.getSourceInfoNode().getDisplayName() );
    for( Object child : tree.getChildren() ) {
      collect( (SourceInfoTree)child, names );
    }
  }

  private static <T> List<T> find( Container c, Class<T> type ) {
    List<T> found = new ArrayList<T>();
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        found.add( type.cast( child ) );
      }
      if( child instanceof Container ) {
        found.addAll( find( (Container)child, type ) );
      }
    }
    return found;
  }
}
