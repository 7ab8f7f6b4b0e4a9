package com.elnovio.studio.shell.displaykey;

import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import com.elnovio.studio.shell.StudioFrame;
import com.elnovio.studio.shell.displaykey.view.DisplayKeyTreeNode;
import com.elnovio.studio.shell.displaykey.view.DisplayKeyView;
import com.elnovio.studio.shell.displaykey.view.DisplayKeysView;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;

import static org.junit.Assert.*;

public class DisplayKeysViewTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void aKeyOpensOnTheEditorOfTheDefaultLocaleWhenTheSystemLocaleIsNoApplicationLocale() throws Exception {
    // a system locale of a language alone ("en_" with no country) is not one of the application
    System.setProperty( "user.country", "" );
    SampleConfiguration.startStudio( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), tmp.newFolder( "studio" ) );

    EventQueue.invokeAndWait( () -> {
      IResourceTree displayKeys = null;
      for( IResourceTree child : IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( child instanceof RootDisplayKeyResourceTree ) {
          displayKeys = child;
        }
      }
      DisplayKeysView view = (DisplayKeysView)StudioFrame.instance().getStudio().editResource( displayKeys );
      JTree tree = find( view, JTree.class );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        tree.expandRow( row );
      }
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        TreePath path = tree.getPathForRow( row );
        if( ((DisplayKeyTreeNode)path.getLastPathComponent()).getModel().getFullPath().equals( "Sample.Greeting" ) ) {
          tree.setSelectionPath( path );
        }
      }
      DisplayKeyView key = find( view, DisplayKeyView.class );
      assertEquals( "en_US", key.getModeDropdown().getSelectedItem() );
      assertTrue( SwingUtilities.isDescendingFrom( key.getLocalesToTextAreas().get( "en_US" ), key.getLocalUIPanel() ) );
      assertEquals( "Hello {0}", key.getLocalesToTextAreas().get( "en_US" ).getText() );
    } );
  }

  private static <T> T find( Container c, Class<T> type ) {
    for( Component child : c.getComponents() ) {
      if( type.isInstance( child ) ) {
        return type.cast( child );
      }
      if( child instanceof Container ) {
        T found = find( (Container)child, type );
        if( found != null ) {
          return found;
        }
      }
    }
    return null;
  }
}
