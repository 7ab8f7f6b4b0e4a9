package com.elnovio.studio.search;

import com.elnovio.studio.SourceInfoTree;
import com.elnovio.studio.shell.MainFrame;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JComboBox;
import javax.swing.JTextField;
import javax.swing.JTree;
import java.awt.EventQueue;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static com.elnovio.studio.shell.SampleConfiguration.button;
import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static org.junit.Assert.*;

/**
 * Search &gt; Find in Path counts each hit once: the header's count is the sum of the files' counts,
 * a line with two hits counting two.
 */
public class FindInPathCountTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void theHeaderCountsTheHitsThatTheFilesCount() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
    SampleConfiguration.focus( findAll( MainFrame.instance(), JTree.class ).get( 0 ) );
    SampleConfiguration.run( "_actionSearch" );
    FindTextSearchDialog dialog = SampleConfiguration.showing( FindTextSearchDialog.class );
    EventQueue.invokeLater( () -> {
      ((JTextField)findAll( dialog, JComboBox.class ).get( 0 ).getEditor().getEditorComponent()).setText( "kind" );
      button( dialog, "SearchDialog2.Find" ).doClick();
    } );
    SearchResultsTab tab = SampleConfiguration.showing( SearchResultsTab.class );
    List<String> files = new ArrayList<String>();
    for( int i = 0; i < 300 && files.isEmpty(); i++ ) {
      Thread.sleep( 100 );
      EventQueue.invokeAndWait( () -> {
        SourceInfoTree results = tab.getAutomator().getResults();
        for( Object module : results == null ? new ArrayList<Object>() : results.getChildren() ) {
          for( Object file : ((SourceInfoTree)module).getChildren() ) {
            files.add( ((SourceInfoTree)file).getSourceInfoNode().getDisplayName() );
          }
        }
      } );
    }
    // the entity's line <typekey name="Kind" ... desc="Kind of the sample"/> holds two
    assertTrue( files.toString(), files.contains( "<html><b>Sample.eti</b> (2 matches)</html>" ) );
    int sum = 0;
    for( String file : files ) {
      sum += count( file );
    }
    assertEquals( sum, count( tab.getAutomator().getResults().getSourceInfoNode().getDisplayName() ) );
  }

  private static int count( String text ) {
    Matcher m = Pattern.compile( "(\\d+) match" ).matcher( text );
    assertTrue( text, m.find() );
    return Integer.parseInt( m.group( 1 ) );
  }
}
