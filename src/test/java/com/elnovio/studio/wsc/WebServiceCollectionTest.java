package com.elnovio.studio.wsc;

import com.elnovio.studio.wsc.dom.Resource;
import com.elnovio.studio.wsc.dom.WSCollection;
import com.intellij.idea.Main;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiManager;
import com.intellij.psi.xml.XmlFile;
import com.intellij.util.xml.DomManager;
import org.apache.commons.io.FileUtils;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.Assert.*;

public class WebServiceCollectionTest {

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
  public void readsResourcesOfSampleCollectionAndWritesAnAddedOne() throws Exception {
    File file = new File( app, "config/webservices/SampleService.wsc" );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    assertTrue( new WSCEditorProvider().accept( project, vf ) );

    // as the editor provider loads the collection
    XmlFile xmlFile = (XmlFile) PsiManager.getInstance( project ).findFile( vf );
    WSCollection wsc = DomManager.getDomManager( project ).getFileElement( xmlFile, WSCollection.class ).getRootElement();
    List<Resource> resources = wsc.getResources().getResources();
    assertEquals( 1, resources.size() );
    assertEquals( "http://localhost:8080/sample/SampleService?wsdl", resources.get( 0 ).getUrl().getValue() );

    ApplicationManager.getApplication().runWriteAction( () -> {
      Resource resource = wsc.getResources().addResource();
      resource.getUrl().setValue( "http://localhost:8080/sample/OtherService?wsdl" );
    } );

    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertTrue( text, text.contains( "<url>http://localhost:8080/sample/OtherService?wsdl</url>" ) );
    assertTrue( text, text.indexOf( "OtherService" ) < text.indexOf( "<settings" ) );
  }
}
