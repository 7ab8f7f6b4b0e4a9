package com.elnovio.studio.gx;

import com.elnovio.studio.gx.model.GXMappedProperty;
import com.elnovio.studio.gx.model.GXModel;
import com.elnovio.studio.gx.tree.DangledNode;
import com.elnovio.studio.gx.tree.GXPropertyTreeNode;
import com.elnovio.studio.gx.tree.GXTreeNode;
import com.intellij.idea.Main;
import com.intellij.openapi.fileEditor.FileEditor;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.module.ModuleUtil;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class GXModelTest {

  @ClassRule
  public static TemporaryFolder tmp = new TemporaryFolder();

  private static File app;
  private static Project project;

  @BeforeClass
  public static void launchOverCopyOfSampleApp() throws Exception {
    app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    Main.main( new String[]{app.getPath()} );
    project = ProjectManager.getInstance().getOpenProjects()[0];
  }

  @Test
  public void readsMappedPropertiesOfSampleModelAndWritesARemovalBack() throws Exception {
    File file = new File( app, "config/gsrc/sample/SampleModel.gx" );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    assertTrue( new GXModelEditorProvider().accept( project, vf ) );

    // as the editor's view loads the model
    GXModel model = new GXModel( vf, ModuleUtil.findModuleForFile( vf, project ) );
    assertEquals( "sample.SampleModel", model.getFQN() );
    List<GXMappedProperty> mapped = model.getMappedProperties();
    assertEquals( 2, mapped.size() );
    assertEquals( "Kind", mapped.get( 0 ).getFullDotPath() );
    assertEquals( "java.lang.String", mapped.get( 1 ).getTypeName() );
    assertEquals( "xs:string", mapped.get( 1 ).getXmlType() );

    model.removeMappedProperty( new DangledNode( model, "Kind", "typekey.SampleType" ) );

    assertEquals( 1, model.getMappedProperties().size() );
    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertFalse( text, text.contains( "path=\"Kind\"" ) );
    assertTrue( text, text.contains( "path=\"Name\"" ) );
  }

  @Test
  public void opensSampleModelInItsEditorWithPathsResolvedToTheEntitysProperties() throws Exception {
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( new File( app, "config/gsrc/sample/SampleModel.gx" ) );
    // as the start opens a file given on its command line
    SwingUtilities.invokeAndWait( () -> FileEditorManager.getInstance( project ).openFile( vf, true ) );
    FileEditor[] editors = FileEditorManager.getInstance( project ).getEditors( vf );
    assertTrue( editors.length > 0 && editors[0] instanceof GXModelFileEditor );
    assertTrue( ((GXModelFileEditor) editors[0]).getView() instanceof GXView );

    // as the editor's view builds its tree: the root type entity.Sample has the columns and typekeys of Sample.eti
    GXVisualModel visual = new GXVisualModel( new GXModel( vf, ModuleUtil.findModuleForFile( vf, project ) ) );
    assertEquals( 2, visual.getRootNode().getChildCount() );
    for( GXTreeNode node : visual.getMappedProperties() ) {
      assertTrue( node.getFullDotPath( false ), node instanceof GXPropertyTreeNode && !node.isError() );
    }
  }
}
