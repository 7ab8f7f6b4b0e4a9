package com.elnovio.studio.messaging;

import com.elnovio.studio.dom.StudioDomUtil;
import com.elnovio.studio.messaging.dom.Destination;
import com.elnovio.studio.messaging.dom.MessagingConfig;
import com.intellij.idea.Main;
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

import static org.junit.Assert.*;

public class MessagingConfigTest {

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
  public void readsSampleDestinationAndWritesEnablingItBack() throws Exception {
    File file = new File( app, "config/messaging/messaging-config.xml" );
    VirtualFile vf = LocalFileSystem.getInstance().findFileByIoFile( file );
    assertTrue( new MessagingEditorProvider().accept( project, vf ) );

    // as the editor provider loads the configuration
    XmlFile xmlFile = (XmlFile) PsiManager.getInstance( project ).findFile( vf );
    MessagingConfig config = DomManager.getDomManager( project ).getFileElement( xmlFile, MessagingConfig.class ).getRootElement();
    Destination destination = config.getMessagings().get( 0 ).getDestinations().get( 0 );
    assertEquals( Integer.valueOf( 1 ), destination.getId().getValue() );
    assertEquals( "SamplePlugin", destination.getTransportplugin().getValue() );
    assertEquals( "SampleAdded", destination.getEvents().get( 0 ).getName().getValue() );
    assertTrue( StudioDomUtil.get( destination.getDisabled() ) );
    assertEquals( Integer.valueOf( 3 ), StudioDomUtil.get( destination.getMaxretries() ) );

    // false is the declared default of an optional attribute: it is taken out of the file
    StudioDomUtil.set( project, destination.getDisabled(), false );

    String text = FileUtils.readFileToString( file, StandardCharsets.UTF_8 );
    assertFalse( text, text.contains( "disabled" ) );
    assertTrue( text, text.contains( "transportplugin=\"SamplePlugin\"" ) );
  }
}
