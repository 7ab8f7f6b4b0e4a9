/*
 * Tests the GX model editor and the New GX Model dialog against the sample application copied into
 * `app`. The editor tests open a `.gx` file in `GXModelFileEditor`, then use its `GXView`'s list
 * of selected paths and its entity tree on the event thread, and compare the file text before and
 * after. The dialog tests choose a class from the dialog's list, press OK and check the created
 * file, its `type` attribute, its folder and whether it is open. The last test builds a `GXNode`
 * directly from a mapped property to check how a subtype segment of a path is resolved.
 */
package com.elnovio.studio.gx;

import com.elnovio.studio.gx.model.GXMappedProperty;
import com.elnovio.studio.gx.model.GXNode;
import com.elnovio.studio.gx.model.GXPropertyInclusionType;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.elnovio.studio.launch.SampleProject;
import com.elnovio.studio.shell.create.StudioUser;
import com.intellij.openapi.module.Module;
import com.intellij.openapi.module.ModuleUtilCore;
import com.intellij.openapi.vfs.LocalFileSystem;
import org.apache.commons.io.FileUtils;
import org.junit.Test;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTree;
import javax.swing.SwingUtilities;
import javax.swing.tree.TreePath;
import java.awt.Container;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.*;

public class GXModelTest extends SampleProject {

  @Test
  public void removedPathIsAddedBackAsItWas() throws Exception {
    File file = new File( app, "config/gsrc/sample/SampleModel.gx" );
    String before = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    GXView view = (GXView)SampleProject.open( file, GXModelFileEditor.class ).getView();
    SwingUtilities.invokeAndWait( () -> {
      Container editor = view.getComponent();
      JList<?> selected = find( editor, JList.class, null );
      // Selects the row of the selected-paths list whose full dot path is `Name`. Only
      // `GXTreeNode` elements are compared.
      for( int i = 0; i < selected.getModel().getSize(); i++ ) {
        if( selected.getModel().getElementAt( i ) instanceof GXTreeNode && "Name".equals( ((GXTreeNode)selected.getModel().getElementAt( i )).getFullDotPath( false ) ) ) {
          selected.setSelectedIndex( i );
        }
      }
      // The remove button's text is `<< ` followed by the bundled message, so the lookup breaks if
      // either part changes.
      find( editor, JButton.class, "<< " + GXBundle.message( "GXSelectedPathsList.RemoveButton" ) ).doClick();
      // The file is already without `path="Name"` right after the click. `readQuietly` is used
      // because a lambda passed to `invokeAndWait` cannot throw the checked `IOException`.
      assertFalse( readQuietly( file ).contains( "path=\"Name\"" ) );

      // the path is selected in the entity's tree and added back with Add >> Normal
      JTree tree = find( editor, JTree.class, null );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        TreePath path = tree.getPathForRow( row );
        if( path.getLastPathComponent() instanceof GXTreeNode && "Name".equals( ((GXTreeNode)path.getLastPathComponent()).getFullDotPath( false ) ) ) {
          tree.setSelectionPath( path );
        }
      }
      // Adds back the path from the tree's current selection with the NORMAL inclusion type, which
      // is the work the Add >> Normal button does.
      view.handleTransfer( view.getTransferable(), false, GXPropertyInclusionType.NORMAL );
    } );
    // The whole file text must equal the text from before the removal, so the re-added path
    // returns with the same attributes and in the same place.
    assertEquals( before, FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }

  @Test
  public void newGXModelOfTheClassChosenIsWrittenInTheFolderOfTheWindowsFile() throws Exception {
    SampleProject.studio( new File( app, "config/gsrc/sample/SampleModel.gx" ), "New GX Model" );
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait( () -> {
      JList<?> classes = find( dialog, JList.class, null );
      for( int i = 0; i < classes.getModel().getSize(); i++ ) {
        // Any list entry whose text contains `SampleTransform` is selected. If several match, the
        // last one stays selected.
        if( String.valueOf( classes.getModel().getElementAt( i ) ).contains( "SampleTransform" ) ) classes.setSelectedIndex( i );
      }
    } );
    StudioUser.press( dialog, "OK" );
    // The new model is named after the class with `Model.gx` appended, and it is written in the
    // same folder as `SampleModel.gx`.
    File created = new File( app, "config/gsrc/sample/SampleTransformModel.gx" );
    String text = SampleProject.created( created );
    assertTrue( text, text.contains( "type=\"transform.SampleTransform\"" ) );
    // The created model is also expected to be open in the studio once the dialog closes.
    assertTrue( SampleProject.isOpen( created ) );
  }

  @Test
  public void entityOfTheExtensionsIsOfferedForANewGXModel() throws Exception {
    // an entity as New Entity writes it in config/extensions/entity
    FileUtils.writeStringToFile( new File( app, "config/extensions/entity/Gadget.eti" ),
                                 "<?xml version=\"1.0\"?>\n<entity xmlns=\"http://elnovio.com/datamodel\" entity=\"Gadget\" table=\"gadget\" type=\"retireable\"></entity>", StandardCharsets.UTF_8 );
    SampleProject.studio( new File( app, "config/gsrc/sample/SampleModel.gx" ), "New GX Model" );
    JDialog dialog = StudioUser.dialog();
    SwingUtilities.invokeAndWait( () -> {
      JList<?> classes = find( dialog, JList.class, null );
      for( int i = 0; i < classes.getModel().getSize(); i++ ) {
        // Only the entry whose text is exactly `entity.Gadget` is selected, which is the entity
        // written in the extensions folder above.
        if( String.valueOf( classes.getModel().getElementAt( i ) ).equals( "entity.Gadget" ) ) classes.setSelectedIndex( i );
      }
    } );
    StudioUser.press( dialog, "OK" );
    String text = SampleProject.created( new File( app, "config/gsrc/sample/GadgetModel.gx" ) );
    assertTrue( text, text.contains( "type=\"entity.Gadget\"" ) );
  }

  @Test
  public void subtypeWithNothingToMapIsNotOffered() throws Exception {
    // Workflow's subtype SampleWorkflow has no columns of its own
    File file = new File( app, "config/gsrc/sample/WorkflowModel.gx" );
    // A model for `entity.Workflow` with no included paths, so the tree shows only what can still
    // be mapped.
    FileUtils.writeStringToFile( file, "<?xml version=\"1.0\"?>\n<gx-model type=\"entity.Workflow\" xmlns=\"http://vendor.example/gx\">\n  <includes/>\n</gx-model>\n", StandardCharsets.UTF_8 );
    GXView view = (GXView)SampleProject.open( file, GXModelFileEditor.class ).getView();
    List<String> rows = new ArrayList<>();
    SwingUtilities.invokeAndWait( () -> {
      JTree tree = find( view.getComponent(), JTree.class, null );
      // Expanding row 0 makes the root's children into tree rows, and the subtype would appear
      // among them as `entity-SampleWorkflow`.
      tree.expandRow( 0 );
      for( int row = 0; row < tree.getRowCount(); row++ ) {
        rows.add( String.valueOf( tree.getPathForRow( row ).getLastPathComponent() ) );
      }
    } );
    assertFalse( rows.toString(), rows.contains( "entity-SampleWorkflow" ) );
  }

  @Test
  public void subtypeSegmentOfAMappedPathResolvesItsClassInTheModule() throws Exception {
    File file = new File( app, "config/gsrc/sample/SampleModel.gx" );
    // The module is taken from the sample file so that the node resolves class names in that
    // module.
    Module module = ModuleUtilCore.findModuleForFile( LocalFileSystem.getInstance().findFileByIoFile( file ), SampleProject.project() );
    GXNode root = new GXNode( Collections.singletonList( new GXMappedProperty( "(entity-SampleWorkflow).Name", "java.lang.String", "xs:string",
                                                                               GXPropertyInclusionType.NORMAL, null, module, Collections.emptyList() ) ), module );
    // The parenthesized first segment of `(entity-SampleWorkflow).Name` is a child of the root,
    // and its subtype resolves to the class `entity.SampleWorkflow`.
    assertEquals( "entity.SampleWorkflow", root.get( "(entity-SampleWorkflow)" ).getSubtype().getQualifiedName() );
  }

  /**
   * Reads the file as UTF-8 and rethrows an `IOException` unchecked, so that it can be called
   * inside event-thread lambdas.
   */
  private static String readQuietly( File file ) {
    try {
      return FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    }
    catch( java.io.IOException e ) {
      throw new RuntimeException( e );
    }
  }
}
