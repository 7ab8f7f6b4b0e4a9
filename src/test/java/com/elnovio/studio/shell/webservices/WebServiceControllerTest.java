package com.elnovio.studio.shell.webservices;

import com.elnovio.pl.system.webservices.typeloader.IEndPoint;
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

public class WebServiceControllerTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test(timeout = 240000)
  public void readsSampleServiceAndCommitsChangedCallTimeout() throws Exception {
    File app = SampleConfiguration.copyTo( tmp.newFolder( "app" ) );
    File file = new File( app, "config/webservices/SampleService.wsc" );
    String original = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    SampleConfiguration.startStudio( app, tmp.newFolder( "studio" ) );
    IEndPoint service = null;
    for( IEndPoint endPoint : WebServiceController.instance().getEndPoints( SampleConfiguration.MODULE ) ) {
      if( endPoint.getName().equals( "SampleService" ) ) {
        service = endPoint;
      }
    }
    assertEquals( "http://localhost:8080/sample/SampleService?wsdl", service.getWsdlLocation() );
    assertEquals( Integer.valueOf( 30 ), service.getDefaultSettings().getCallTimeout() );

    EventQueue.invokeAndWait( () -> {
      WebServiceEndPointTree tree = null;
      for( IResourceTree child : IShell.GET.instance().getRootResourceTree().getModuleTree( SampleConfiguration.MODULE ).getChildren() ) {
        if( child instanceof RootWebServicesResourceTree ) {
          for( IResourceTree endPointTree : child.getChildren() ) {
            if( ((WebServiceEndPointTree)endPointTree).getEndPoint().getName().equals( "SampleService" ) ) {
              tree = (WebServiceEndPointTree)endPointTree;
            }
          }
        }
      }
      tree.getEndPoint().getDefaultSettings().setCallTimeout( "45" );
      EndPointView view = new EndPointView( tree, tree.getEndPoint() );
      view.setDirty( true );
      try {
        view.commitChanges();
      }
      catch( Exception e ) {
        throw new RuntimeException( e );
      }
      assertFalse( view.isDirty() );
    } );

    // the rest of the file, its resources block among it, is kept as it was
    assertEquals( original.replace( "callTimeout=\"30\"", "callTimeout=\"45\"" ), FileUtils.readFileToString( file, StandardCharsets.UTF_8 ) );
  }
}
