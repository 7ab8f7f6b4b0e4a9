package com.elnovio.studio.shell.typelists;

import com.elnovio.commons.metadata.schema.typelists2.TypecodeNode;
import com.elnovio.commons.metadata.schema.typelists2.TypelistNode;
import com.elnovio.studio.shell.SampleConfiguration;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.awt.EventQueue;
import java.io.File;

import static org.junit.Assert.*;

public class TypelistResourceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSampleTypelistAndSavesAddedTypecodeAsItsExtension() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    TypelistResource typelist = TypelistResourceController.getInstance().getResource( SampleConfiguration.MODULE, "SampleType" );
    assertEquals( "Kinds of sample", typelist.getData().getDesc() );
    assertEquals( 2, typelist.getData().getTypecodes().size() );
    assertTrue( typelist.isInternalOnly() );
    assertTrue( typelist.getFile().getPath().endsWith( "config/extensions/SampleType.ttx" ) );
    TypecodeNode third = new TypecodeNode();
    third.setCode( "third" );
    third.setName( "Third" );
    third.setDesc( "The third kind" );
    typelist.getData().addChild( third );
    typelist.markDirty();
    EventQueue.invokeAndWait( () -> {
      try {
        typelist.save();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
    } );

    assertFalse( typelist.isDirty() );
    assertTrue( new File( app, "config/extensions/SampleType.ttx" ).exists() );
    TypelistResourceController.getInstance().reset();
    TypelistNode reread = TypelistResourceController.getInstance().getResource( SampleConfiguration.MODULE, "SampleType" ).getData();
    assertEquals( 3, reread.getTypecodes().size() );
    assertEquals( "The third kind", reread.getTypecode( "third" ).getDesc() );
  }
}
