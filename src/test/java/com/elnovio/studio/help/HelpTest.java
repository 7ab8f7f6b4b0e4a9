package com.elnovio.studio.help;

import com.elnovio.studio.StudioDisplayKeys;
import com.elnovio.studio.shell.AboutActionHandler;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.JWindow;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static com.elnovio.studio.shell.SampleConfiguration.button;
import static com.elnovio.studio.shell.SampleConfiguration.findAll;
import static com.elnovio.studio.shell.SampleConfiguration.run;
import static org.junit.Assert.*;

public class HelpTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  @BeforeClass
  public static void start() throws Exception {
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );
  }

  @Test(timeout = 240000)
  public void helpListsTheConfigurationsTypesAndSearchesItsReindexedPages() throws Exception {
    // Help > Gosu API Reference
    run( "_actionHelp" );
    JFrame help = helpWindow();
    JTree tree = findAll( help, JTree.class ).get( 0 );
    List<String> packages = new ArrayList<String>();
    EventQueue.invokeAndWait( () -> {
      Object root = tree.getModel().getRoot();
      for( int i = 0; i < tree.getModel().getChildCount( root ); i++ ) {
        packages.add( tree.getModel().getChild( root, i ).toString() );
      }
    } );
    assertTrue( packages.toString(), packages.contains( "entity" ) && packages.contains( "typekey" ) );

    // Reindex, then search the pages for "name"
    EventQueue.invokeLater( () -> button( help, "HelpLoader.Reindex" ).doClick() );
    File index = new File( StudioFrame.getDirectoryForTypeInfoDB(), HelpTextRecordHandler.HELP_RECORD_DATA_FILE_NAME );
    for( int tries = 0; tries < 300 && (!index.exists() || !button( help, "HelpLoader.Search" ).isEnabled()); tries++ ) {
      Thread.sleep( 200 );
    }
    assertTrue( "no index in " + index.getParent(), index.exists() );
    EventQueue.invokeLater( () -> {
      findAll( help, JTextField.class ).get( 0 ).setText( "name" );
      button( help, "HelpLoader.Search" ).doClick();
    } );
    JList list = findAll( help, JList.class ).get( 0 );
    List<String> results = new ArrayList<String>();
    for( int tries = 0; tries < 300 && results.isEmpty(); tries++ ) {
      Thread.sleep( 200 );
      EventQueue.invokeAndWait( () -> {
        for( int i = 0; i < list.getModel().getSize(); i++ ) {
          results.add( list.getModel().getElementAt( i ).toString() );
        }
      } );
    }
    assertTrue( results.toString(), results.contains( "entity.Sample.Name" ) );
  }

  @Test(timeout = 240000)
  public void aboutShowsTheVersionsOfTheConfiguration() throws Exception {
    run( "_actionAbout" );
    String text = findAll( SampleConfiguration.showing( JWindow.class ), JLabel.class ).get( 0 ).getText();
    // the sample's product properties name version 1.0.0 and platform version 1.0.0
    assertTrue( text, text.matches( "(?s).*" + StudioDisplayKeys.instance().resolve( "AboutActionHandler.StudioVersion" ) + ".*<b>1\\.0\\.0</b>.*" ) );
    assertTrue( text, text.matches( "(?s).*" + StudioDisplayKeys.instance().resolve( "AboutActionHandler.PlatformVersion" ) + ".*<b>1\\.0\\.0</b>.*" ) );
  }

  /** The window of the Gosu API Reference once it shows. */
  private static JFrame helpWindow() throws Exception {
    for( int i = 0; i < 300; i++ ) {
      for( Window window : Window.getWindows() ) {
        if( window instanceof JFrame && window.isShowing() && StudioDisplayKeys.instance().resolve( "HelpLoader.Gosu_API_Reference" ).equals( ((JFrame)window).getTitle() ) ) {
          return (JFrame)window;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no help window" );
  }
}
