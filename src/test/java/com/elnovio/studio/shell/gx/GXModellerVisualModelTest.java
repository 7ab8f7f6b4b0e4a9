package com.elnovio.studio.shell.gx;

import com.elnovio.commons.system.gx.GXModellerXMLModel;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.*;

public class GXModellerVisualModelTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsEntityRootedSampleModelRemovesAMappedPropertyAndWritesItBack() throws Exception {
    File file = new File( SampleConfiguration.copyTo( tmp.newFolder( "app" ) ), "config/gsrc/sample/SampleModel.gx" );

    GXModellerVisualModel model = load( file );
    assertEquals( "entity.Sample", model.getRootType().getName() );
    assertEquals( Arrays.asList( "[KEY]", "[NORMAL]", "Kind", "Name" ), list( model ) );
    GXModellerTreeNode kind = model.getMappedPropertiesSortedForOutput().first();
    GXModellerTreeNode name = model.getMappedPropertiesSortedForOutput().last();
    assertSame( model.getRootNode(), kind.getParent() );
    assertFalse( kind.isError() );
    assertFalse( name.isError() );

    model.removeMappedProperty( kind );
    model.writeTo( file );

    GXModellerVisualModel reread = load( file );
    assertEquals( "entity.Sample", reread.getRootType().getName() );
    assertEquals( Arrays.asList( "[KEY]", "[NORMAL]", "Name" ), list( reread ) );
    assertEquals( "java.lang.String", reread.getMappedPropertiesSortedForOutput().first().getSpec().getType().getName() );
  }

  /** As the view loads its file. */
  private static GXModellerVisualModel load( File file ) throws Exception {
    return new GXModellerVisualModel( new GXModellerXMLModel( "sample.SampleModel", file.toURI().toURL() ) );
  }

  /** The mapped-properties list as the view shows it: category headings, then their properties. */
  private static List<String> list( GXModellerVisualModel model ) {
    List<String> list = new ArrayList<String>();
    for( GXModellerTreeNode node : model.getMappedPropertiesSortedByCategory() ) {
      list.add( node.isCategory() ? "[" + node.getPropertyInclusionType().getId() + "]" : node.getFullDotPath() );
    }
    return list;
  }
}
