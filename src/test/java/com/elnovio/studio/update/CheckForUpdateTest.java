package com.elnovio.studio.update;

import com.elnovio.studio.launch.SampleProject;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationType;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.actionSystem.ActionManager;
import org.apache.commons.io.FileUtils;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import javax.swing.event.HyperlinkEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import static org.junit.Assert.*;

/**
 * Check For Update finds a newer release on the update site and Install downloads it for the
 * updater; Show Release Notes fetches the notes of the release; Restart Studio ends the program and
 * hands the update to the updater. The restart ends the JVM, so the test runs again in a JVM of its
 * own, started in a folder of this one's, and what the updater does there is checked here.
 */
public class CheckForUpdateTest {

  private static final String FOLDER = "studio.update.test.folder";

  @Rule
  public TemporaryFolder tmp = new TemporaryFolder();

  @Test
  public void updateIsDownloadedItsNotesFetchedAndTheRestartHandsItToTheUpdater() throws Exception {
    if( System.getProperty( FOLDER ) == null ) {
      String output = SampleProject.runInJvm( getClass(), tmp.getRoot(), System.getProperty( "java.home" ), "-D" + FOLDER + "=" + tmp.getRoot(), "-Djava.awt.headless=true" );
      File studio = new File( tmp.getRoot(), "app/studio" );
      File unpacked = new File( studio, "plugins/ij-studio/lib/studio.jar" );
      // the updater outlives the program that it replaces
      for( int i = 0; i < 300 && new File( studio, StudioUpdater.MARKER_FILE ).exists(); i++ ) {
        Thread.sleep( 100 );
      }
      assertTrue( output, unpacked.isFile() );
      assertEquals( "content", FileUtils.readFileToString( unpacked, StandardCharsets.UTF_8 ) );
      assertEquals( output, "<html>1.0.1</html>", FileUtils.readFileToString( new File( studio, "Studio1_ReleaseNotes.html" ), StandardCharsets.UTF_8 ) );
      return;
    }
    File root = new File( System.getProperty( FOLDER ) );
    // the update site: the newest release of the 1.x line, its archive and its notes
    File site = new File( root, "site" );
    FileUtils.write( new File( site, "metadata.txt" ), "1.x=1.0.1\n", StandardCharsets.UTF_8 );
    FileUtils.write( new File( site, "Studio1_ReleaseNotes.html" ), "<html>1.0.1</html>", StandardCharsets.UTF_8 );
    try( ZipOutputStream zip = new ZipOutputStream( new FileOutputStream( new File( site, "studio-1.0.1.zip" ) ) ) ) {
      zip.putNextEntry( new ZipEntry( "ij-studio/lib/studio.jar" ) );
      zip.write( "content".getBytes( StandardCharsets.UTF_8 ) );
    }
    // the sample follows the 1.x line; as a customer build it has its studio folder with the updater in it
    File app = SampleProject.copy( root );
    FileUtils.write( new File( System.getProperty( "idea.config.path" ), "options/studio_settings.xml" ),
                     "<application><component name=\"StudioSettings\" updateSiteURL=\"" + site.toURI() + "\"/></application>", StandardCharsets.UTF_8 );
    File updater = new File( UpdateBootstrap.class.getResource( "UpdateBootstrap.class" ).toURI() ).getParentFile();
    File jarFile = new File( app, "studio/plugins/ij-studio/lib/studio-updater.jar" );
    jarFile.getParentFile().mkdirs();
    try( ZipOutputStream jar = new ZipOutputStream( new FileOutputStream( jarFile ) ) ) {
      for( File c : FileUtils.listFiles( updater, null, true ) ) {
        jar.putNextEntry( new ZipEntry( "com/elnovio/studio/update/" + updater.toPath().relativize( c.toPath() ) ) );
        jar.write( FileUtils.readFileToByteArray( c ) );
      }
    }
    SampleProject.start( app );

    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.actions.CheckForUpdate" ) );
    follow( "Install" );
    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.actions.ShowReleaseNotesAction" ) );
    for( int i = 0; i < 100 && !new File( app, "studio/Studio1_ReleaseNotes.html" ).exists(); i++ ) {
      Thread.sleep( 100 );
    }
    // ends the program
    follow( "Restart" );
  }

  @Test
  public void checkForUpdateOnAnUpdateSiteThatIsNotReachedReportsAFailure() throws Exception {
    if( System.getProperty( FOLDER ) != null ) {
      return;
    }
    // a port of this machine that nothing listens on
    int port;
    try( ServerSocket socket = new ServerSocket( 0 ) ) {
      port = socket.getLocalPort();
    }
    File app = SampleProject.copy( tmp.getRoot() );
    FileUtils.write( new File( System.getProperty( "idea.config.path" ), "options/studio_settings.xml" ),
                     "<application><component name=\"StudioSettings\" updateSiteURL=\"http://localhost:" + port + "/\"/></application>", StandardCharsets.UTF_8 );
    assertTrue( new File( app, "studio" ).mkdir() );
    SampleProject.start( app );

    SampleProject.perform( ActionManager.getInstance().getAction( "Studio.actions.CheckForUpdate" ) );
    Notification shown = null;
    for( int i = 0; i < 100 && shown == null; i++ ) {
      Thread.sleep( 100 );
      for( Notification n : NotificationsManager.getNotificationsManager().getNotificationsOfType( Notification.class, null ) ) {
        if( n.getTitle().contains( "Studio Update" ) || n.getTitle().contains( "Updating Studio" ) ) shown = n;
      }
    }
    SampleProject.close();
    assertNotNull( shown );
    assertEquals( shown.getContent(), NotificationType.ERROR, shown.getType() );
  }

  /** Follows the link of the update's notification that offers it, as the user does. */
  private static void follow( String link ) throws InterruptedException {
    for( int i = 0; i < 100; i++ ) {
      for( Notification n : NotificationsManager.getNotificationsManager().getNotificationsOfType( Notification.class, null ) ) {
        if( n.getTitle().contains( "1.0.1" ) && n.getContent().contains( link ) ) {
          n.getListener().hyperlinkUpdate( n, new HyperlinkEvent( n, HyperlinkEvent.EventType.ACTIVATED, null, link ) );
          return;
        }
      }
      Thread.sleep( 100 );
    }
    throw new AssertionError( "no notification with " + link );
  }
}
