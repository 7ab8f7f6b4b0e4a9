package com.elnovio.studio.shell.displaynames;

import com.elnovio.pl.system.entity.displayName.ColumnNode;
import com.elnovio.pl.system.entity.displayName.DisplayNamesParser;
import com.elnovio.pl.system.entity.displayName.EntityNode;
import com.elnovio.studio.api.shell.IResourceTree;
import com.elnovio.studio.api.shell.IShell;
import com.elnovio.studio.shell.SampleConfiguration;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.*;

public class DisplayNamesControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSampleEntityNameAndSavesAddedColumn() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    String original = FileUtils.readFileToString( new File( app, "config/displaynames/Sample.en" ), StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    DisplayNamesController controller = DisplayNamesController.instance();

    EventQueue.invokeAndWait( () -> {
      DisplayNameResourceTree tree = null;
      for( IResourceTree child : IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( child instanceof RootDisplayNamesResourceTree ) {
          for( DisplayNameResourceTree entityTree : ((RootDisplayNamesResourceTree)child).getChildren() ) {
            if( entityTree.getNode().getName().equals( "Sample" ) ) {
              tree = entityTree;
            }
          }
        }
      }
      EntityNode entity = tree.getNode();
      assertEquals( "Sample", entity.getName() );
      assertEquals( "Sample", controller.getDisplayName( "sample" ).getName() );
      assertEquals( "Sample.Name", entity.getColumns().getColumns().get( 0 ).getAttributeValue( ColumnNode.BEANPATH ) );
      assertEquals( "name", entity.getDisplayNames().get( 0 ).getExpression() );
      assertEquals( new File( app, "config/displaynames/Sample.en" ), tree.getFiles().get( 0 ) );
      assertFalse( tree.isReadonly() );

      ColumnNode note = (ColumnNode)controller.getColumnsController( entity ).addEntity( ColumnNode.class );
      note.setAttributeValue( ColumnNode.NAME, "note" );
      note.setAttributeValue( ColumnNode.BEANPATH, "Sample.Note" );
      DisplayNameView view = (DisplayNameView)tree.createView( null );
      assertTrue( view.isDirty() );
      try {
        view.commitChanges();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
      assertFalse( controller.isDirty() );
    } );

    // the file keeps the layout it was read in, the added column laid out as the one beside it
    String column = "    <Column name=\"name\" beanPath=\"Sample.Name\"/>\n";
    assertEquals( original.replace( column, column + "    <Column name=\"note\" beanPath=\"Sample.Note\"/>\n" ),
                  FileUtils.readFileToString( new File( app, "config/displaynames/Sample.en" ), StandardCharsets.UTF_8 ) );
    EntityNode reread = DisplayNamesParser.parseEntity( new File( app, "config/displaynames/Sample.en" ) );
    assertEquals( "Sample", reread.getName() );
    assertEquals( 2, reread.getColumns().getColumns().size() );
    assertEquals( "Sample.Note", reread.getColumns().getColumns().get( 1 ).getAttributeValue( ColumnNode.BEANPATH ) );
    assertEquals( "name", reread.getDisplayNames().get( 0 ).getExpression() );
  }
}
