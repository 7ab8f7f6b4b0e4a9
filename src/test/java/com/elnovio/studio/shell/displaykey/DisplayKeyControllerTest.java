package com.elnovio.studio.shell.displaykey;

import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.displaykey.view.DisplayKeyTreeNode;
import com.elnovio.studio.shell.displaykey.view.DisplayKeyView;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTextArea;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DisplayKeyControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 120000)
  public void keyEditedInTheViewOfTheDefaultLocaleIsCommittedAndSoIsASecondEdit() throws Exception {
    // a system locale of a language alone ("en_" with no country) is not one of the application
    System.setProperty( "user.country", "" );
    File app = SampleConfiguration.launch( tmp );
    File file = new File( app, "config/locale/en_US/display.properties" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    DisplayKeysView view = (DisplayKeysView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayKeyResourceTree.class, "Display Keys" ) );

    EventQueue.invokeAndWait( () -> {
      // the key opens on the editor of the application's default locale
      DisplayKeyView key = select( view, "Sample.Greeting" );
      assertEquals( "en_US", key.getModeDropdown().getSelectedItem() );
      JTextArea text = key.getLocalesToTextAreas().get( "en_US" );
      assertTrue( SwingUtilities.isDescendingFrom( text, key.getLocalUIPanel() ) );
      assertEquals( "Hello {0}", text.getText() );
      text.setText( "Welcome {0}" );
    } );
    SampleConfiguration.commitChanges();
    assertEquals( original.replace( "Hello {0}", "Welcome {0}" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );

    // a later change commits as the first did, with no error left to save again
    EventQueue.invokeAndWait( () -> select( view, "Sample.Greeting" ).getLocalesToTextAreas().get( "en_US" ).setText( "Welcome back {0}" ) );
    SampleConfiguration.commitChanges();
    assertEquals( original.replace( "Hello {0}", "Welcome back {0}" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test(timeout = 120000)
  public void removalsUndoneAndRedoneLeaveBothKeysRemoved() throws Exception {
    SampleConfiguration.launch( tmp );
    DisplayKeysView view = (DisplayKeysView)SampleConfiguration.open( SampleConfiguration.node( RootDisplayKeyResourceTree.class, "Display Keys" ) );

    EventQueue.invokeAndWait( () -> {
      select( view, "Sample.Greeting" );
      view.removeSelectedDisplayKey();
      select( view, "Sample.Title" );
      view.removeSelectedDisplayKey();
      view.getUndoManager().undo();
      view.getUndoManager().undo();
      // the first redo removes the key that the editor shows, and so clears the editor
      view.getUndoManager().redo();
      view.getUndoManager().redo();
      assertFalse( view.getModel().doesKeyExist( "Sample.Greeting" ) );
      assertFalse( view.getModel().doesKeyExist( "Sample.Title" ) );
    } );
  }

  /** Selects the key in the view's tree as a click does; the view then shows the key's editor. */
  private static DisplayKeyView select( DisplayKeysView view, String key ) {
    JTree tree = SampleConfiguration.find( view, JTree.class );
    for( int row = 0; row < tree.getRowCount(); row++ ) {
      tree.expandRow( row );
    }
    for( int row = 0; row < tree.getRowCount(); row++ ) {
      TreePath path = tree.getPathForRow( row );
      if( ((DisplayKeyTreeNode)path.getLastPathComponent()).getModel().getFullPath().equals( key ) ) {
        tree.setSelectionPath( path );
      }
    }
    return SampleConfiguration.find( view, DisplayKeyView.class );
  }
}
