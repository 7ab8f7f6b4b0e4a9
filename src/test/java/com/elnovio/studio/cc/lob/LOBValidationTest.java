package com.elnovio.studio.cc.lob;

import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationError;
import com.elnovio.studio.metadata.ui.actions.validation.ValidationErrorsComponent;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.ui.treeStructure.treetable.TreeTable;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

/** The plug-in's line-of-business tab checks its typelists as the typelist schema requires. */
public class LOBValidationTest {
  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void aLineOfBusinessWhoseNameIsClearedIsMarked() throws Exception {
    File app = SampleProject.launch( tmp );
    VirtualFile file = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/metadata/typelist/LossType.tti" ) );
    List<String> errors = new ArrayList<>();
    LOBEditor[] opened = new LOBEditor[1];
    SwingUtilities.invokeAndWait( () -> {
      // as the start opens a file given on its command line
      for( FileEditor e : FileEditorManager.getInstance( SampleProject.project() ).openFile( file, true ) ) {
        if( e instanceof LOBEditor ) opened[0] = (LOBEditor)e;
      }
    } );
    LOBEditor editor = opened[0];
    SwingUtilities.invokeAndWait( () -> {
      List<JTable> tables = new ArrayList<>();
      find( editor.getEditorComponent(), JTable.class, tables );
      TreeTable lines = (TreeTable)tables.stream().filter( t -> t instanceof TreeTable ).findFirst().get();
      assertEquals( "Auto", lines.getValueAt( 1, 0 ).toString() );
      // a click on the line of business shows its attributes
      lines.setRowSelectionInterval( 1, 1 );
    } );
    SwingUtilities.invokeAndWait( () -> {
      List<JTable> tables = new ArrayList<>();
      find( editor.getEditorComponent(), JTable.class, tables );
      JTable attributes = tables.stream().filter( t -> !(t instanceof TreeTable) && t.getRowCount() > 0 && "name".equals( t.getValueAt( 1, 0 ) ) ).findFirst().get();
      attributes.setValueAt( "", 1, 1 );
      // to the Typelist tab and back to the lines of business, which checks them again
      List<JTabbedPane> tabs = new ArrayList<>();
      find( editor.getEditorComponent(), JTabbedPane.class, tabs );
      JTabbedPane lob = tabs.stream().filter( t -> t.getTabCount() > 1 && "Lines of Business".equals( t.getTitleAt( 0 ) ) ).findFirst().get();
      lob.setSelectedIndex( 1 );
      lob.setSelectedIndex( 0 );
      List<ValidationErrorsComponent> marks = new ArrayList<>();
      find( editor.getEditorComponent(), ValidationErrorsComponent.class, marks );
      for( ValidationError error : marks.get( 0 ).getValidationErrors().getErrors() ) {
        errors.add( error.getDescription() );
      }
    } );
    assertEquals( List.of( "LossType typecode AUTO has no name" ), errors );
  }

  private static <T> void find( Container parent, Class<T> type, List<T> found ) {
    for( Component c : parent.getComponents() ) {
      if( type.isInstance( c ) ) found.add( type.cast( c ) );
      if( c instanceof Container ) find( (Container)c, type, found );
    }
  }
}
