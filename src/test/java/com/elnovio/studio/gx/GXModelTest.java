package com.elnovio.studio.gx;

import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.elnovio.studio.launch.SampleProject;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JButton;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static com.elnovio.studio.launch.SampleProject.find;
import static org.junit.Assert.*;

public class GXModelTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = SampleProject.launch( tmp );
    project = SampleProject.project();
  }

  @Test
  public void removedPathIsAddedBackAsItWas() throws Exception {
    File file = new File( app, "config/gsrc/sample/SampleModel.gx" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      GXView view = null;
      for( FileEditor e : FileEditorManager.getInstance( project ).openFile( vf, true ) ) {
        if( e instanceof GXModelFileEditor ) view = (GXView)((GXModelFileEditor)e).getView();
      }
      Container editor = view.getComponent();
      JList<?> selected = find( editor, JList.class, null );
      for( int i = 0; i < selected.getModel().getSize(); i++ ) {
        if( selected.getModel().getElementAt( i ) instanceof GXTreeNode && "Name".equals( ((GXTreeNode)selected.getModel().getElementAt( i )).getFullDotPath( false ) ) ) {
          selected.setSelectedIndex( i );
        }
      }
      find( editor, JButton.class, "<< " + GXBundle.message( "GXSelectedPathsList.RemoveButton" ) ).doClick();
      assertFalse( readQuietly( file ).contains( "path=\"Name\"" ) );

      // the path is selected in the entity's tree and added back with Add >> Normal
      JTree tree = find( editor, JTree.class, null );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        TreePath path = tree.getPathForRow( row );
        if( path.getLastPathComponent() instanceof GXTreeNode && "Name".equals( ((GXTreeNode)path.getLastPathComponent()).getFullDotPath( false ) ) ) {
          tree.setSelectionPath( path );
        }
      }
      view.handleTransfer( view.getTransferable(), false, GXPropertyInclusionType.NORMAL );
    } );
    assertEquals( before, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  private static String readQuietly( File file ) {
    try {
      return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    }
    catch( java.io.IOException e ) {
      throw new RuntimeException( e );
    }
  }
}
