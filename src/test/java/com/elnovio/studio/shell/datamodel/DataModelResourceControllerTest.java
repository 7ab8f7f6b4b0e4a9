package com.elnovio.studio.shell.datamodel;

import com.elnovio.commons.metadata.internal.loader2.MetadataLoader;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.editor.GosuEditor;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.*;

public class DataModelResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void listsSampleEntityAndSavesEditedExtension() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    MetadataLoader loaded = MetadataLoader.getInstance();
    assertEquals( new File( app, "config/extensions" ), DataModelResourceController.getInstance().getResourceRootDir().getDirForModule( SampleConfiguration.MODULE ) );

    EventQueue.invokeAndWait( () -> {
      List<String> names = new ArrayList<>();
      DataModelFileTree extension = null;
      for( IResourceTree child : IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( child instanceof RootDataModelResourceTree ) {
          for( IResourceTree folder : child.getChildren() ) {
            for( IResourceTree file : folder.getChildren() ) {
              collect( file, names );
              if( file instanceof DataModelFileTree ) {
                extension = (DataModelFileTree)file;
              }
            }
          }
        }
      }
      assertTrue( names.toString(), names.contains( "Sample.eti" ) );
      assertEquals( new File( app, "config/extensions/Sample.etx" ), extension.getFile() );
      assertFalse( extension.isReadonly() );

      DataModelView view = (DataModelView)extension.createView( null );
      view.init( null, null, null, IShell.GET.instance(), null );
      String text = view.getEditor().getText();
      assertTrue( text, text.contains( "entityName=\"Sample\"" ) );
      view.getEditor().setText( text.replace( "value=\"200\"", "value=\"400\"" ) );
      assertTrue( view.isDirty() );
      try {
        view.commitChanges();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
      assertFalse( view.isDirty() );
    } );
    GosuEditor.waitOnParserThread();
    EventQueue.invokeAndWait( () -> {} );
    assertNotSame( loaded, MetadataLoader.getInstance() );

    String written = FileUtils.readFileToString( new File( app, "config/extensions/Sample.etx" ), StandardCharsets.UTF_8 );
    assertTrue( written, written.contains( "<columnParam name=\"size\" value=\"400\"/>" ) );
    assertTrue( written, written.contains( "<column name=\"Note\"" ) );
  }

  private static void collect( IResourceTree tree, List<String> names ) {
    names.add( tree.getDisplayName() );
    for( IResourceTree child : tree.getChildren() ) {
      collect( child, names );
    }
  }
}
