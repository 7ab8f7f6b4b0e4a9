package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import static org.junit.Assert.*;

public class TypelistResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void readsSampleTypelistAsInternalTypelistToBeExtended() throws Exception {
    SampleConfiguration.copyTo( tmp.getRoot() );
    TypelistResource typelist = TypelistResourceController.getInstance().getResource( SampleConfiguration.MODULE, "SampleType" );
    TypelistNode node = typelist.getData();
    assertEquals( "Kinds of sample", node.getDesc() );
    assertEquals( 2, node.getTypecodes().size() );
    assertEquals( "The first kind", node.getTypecode( "first" ).getDesc() );
    assertTrue( typelist.isInternalOnly() );
    assertTrue( typelist.getFile().getPath().endsWith( "config/extensions/SampleType.ttx" ) );
  }
}
