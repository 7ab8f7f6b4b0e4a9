package com.elnovio.studio.update;

import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

public class CheckForUpdateTest {

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void updateOnTheUpdateSiteIsDownloadedAndPreparedForTheUpdater() throws Exception {
    System.setProperty( "java.awt.headless", "true" );
    // the update site: the newest release of the 1.x line and its archive
    File site = tmp.newFolder( "site" );
    FileUtils.write( new File( site, "metadata.txt" ), "1.x=1.0.1\n", StandardCharsets.UTF_8 );
    zip( new File( site, "studio-1.0.1.zip" ), "ij-studio/lib/studio.jar" );
    File config = tmp.newFolder( "config" );
    FileUtils.write( new File( config, "options/studio_settings.xml" ),
                     "<application><component name=\"StudioSettings\" updateSiteURL=\"" + site.toURI() + "\"/></application>", StandardCharsets.UTF_8 );
    System.setProperty( "idea.config.path", config.getPath() );
    // the sample follows the 1.x line; as a customer build it has its studio folder with the updater in it
    File app = tmp.newFolder( "app" );
    FileUtils.copyDirectory( new File( "stubs/app" ), app );
    File studio = new File( app, "studio" );
    zip( new File( studio, "plugins/ij-studio/lib/studio-updater.jar" ), "com/elnovio/studio/update/UpdateBootstrap.class" );
    Main.main( new String[]{app.getPath()} );
    Project project = ProjectManager.getInstance().getOpenProjects()[0];

    AnAction check = ActionManager.getInstance().getAction( "Studio.actions.CheckForUpdate" );
    AnActionEvent event = AnActionEvent.createFromDataContext( "MainMenu", check.getTemplatePresentation().clone(), id -> CommonDataKeys.PROJECT.is( id ) ? project : null );
    SwingUtilities.invokeAndWait( () -> ActionManager.getInstance().performAction( check, event ) );
    Notification found = waitForNotification( "Install" );
    // the user follows the link of the notification
    found.getListener().hyperlinkUpdate( found, new HyperlinkEvent( found, HyperlinkEvent.EventType.ACTIVATED, null, "update" ) );
    waitForNotification( "Restart" );

    Properties descriptor = new Properties();
    try( FileInputStream in = new FileInputStream( new File( studio, StudioUpdater.MARKER_FILE ) ) ) {
      descriptor.load( in );
    }
    assertEquals( "1.0.1", descriptor.getProperty( StudioUpdater.VERSION_KEY ) );
    assertEquals( "studio-1.0.1.zip", descriptor.getProperty( StudioUpdater.ARCHIVE_KEY ) );
    assertTrue( new File( studio, "studio-1.0.1.zip" ).isFile() );
    assertTrue( new File( studio, StudioUpdater.UPDATER_JAR ).isFile() );
  }

  private static Notification waitForNotification( String link ) throws InterruptedException {
    for( int i = 0; i < 100; i++ ) {
      for( Notification n : NotificationsManager.getNotificationsManager().getNotificationsOfType( Notification.class, null ) ) {
        if( n.getTitle().contains( "1.0.1" ) && n.getContent().contains( link ) ) {
          return n;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no notification with " + link );
  }

  private static void zip( File zip, String entry ) throws Exception {
    zip.getParentFile().mkdirs();
    try( ZipOutputStream out = new ZipOutputStream( new FileOutputStream( zip ) ) ) {
      out.putNextEntry( new ZipEntry( entry ) );
      out.write( "content".getBytes( StandardCharsets.UTF_8 ) );
      out.closeEntry();
    }
  }
}
