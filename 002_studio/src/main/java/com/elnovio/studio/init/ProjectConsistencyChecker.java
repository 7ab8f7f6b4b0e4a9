/*
 * Watches file-system events for Gradle build files. Five seconds after the last such change, it
 * compares a CRC32 checksum of the project's Gradle files with the one stored in
 * .idea/gradle-checksum, and shows a sticky warning offering project regeneration if they differ.
 * Events only restart the timer, so a burst of edits produces a single check. The stored file's
 * format version decides which files are hashed, and the same version is used to compute the
 * current value so the two are comparable.
 */
package com.elnovio.studio.init;

import com.google.common.base.Charsets;
import com.google.common.io.Files;
import com.elnovio.studio.StudioBundle;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationDisplayType;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.notification.NotificationsManager;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.NotNullLazyValue;
import com.intellij.openapi.util.io.FileUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.newvfs.BulkFileListener;
import com.intellij.openapi.vfs.newvfs.events.VFileEvent;

import java.io.File;
import java.io.IOException;
import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

import javax.swing.Timer;

import org.jetbrains.annotations.NotNull;

public class ProjectConsistencyChecker implements BulkFileListener
{
  /**
   * One stored checksum as read from disk: the checksum text and the format version that selects
   * which files were hashed.
   */
  private class ProjectChecksum
  {
    final String value;
    final int version;

    public ProjectChecksum( String value, int version )
    {
      this.value = value;
      this.version = version;
    }
  }

  public static final String GRALDE_CHECKSUM_PATH = ".idea/gradle-checksum";
  public static final String PROJECT_NOTIFICATION_GROUP_NAME = "PROJECT_NOTIFICATION_GROUP";

  /**
   * Created on first use; sticky balloons stay on screen until the user dismisses them or the
   * notification expires.
   */
  public static final NotNullLazyValue<NotificationGroup> PROJECT_NOTIFICATION_GROUP = new NotNullLazyValue<NotificationGroup>()
  {
    @Override
    protected NotificationGroup compute()
    {
      return new NotificationGroup( PROJECT_NOTIFICATION_GROUP_NAME, NotificationDisplayType.STICKY_BALLOON, true );
    }
  };
  public static final String BUILD_GRADLE = "build.gradle";
  public static final String SETTINGS_GRADLE = "settings.gradle";
  public static final String GRADLE_PROPERTIES = "gradle.properties";

  /**
   * Swing timers repeat by default, so the action stops its own timer after each check. Each
   * restart yields exactly one check five seconds after the most recent build-file change.
   */
  private Timer timer = new Timer( 5000, e -> {
    verifyProjectConsistency();
    ( (Timer)e.getSource() ).stop();
  } );

  private Project myProject;

  public ProjectConsistencyChecker( final Project project )
  {
    myProject = project;
  }

  /**
   * Runs later on the event thread. It first expires earlier warnings from this group so at most
   * one is shown. A project without a stored checksum gets no warning, and a disposed project
   * stops the timer instead.
   */
  public void verifyProjectConsistency()
  {
    ApplicationManager.getApplication().invokeLater( () ->
    {
      if( !myProject.isDisposed() )
      {
        NotificationsManager notificationsManager = NotificationsManager.getNotificationsManager();
        for( Notification notification : notificationsManager.getNotificationsOfType( Notification.class, myProject ) )
        {
          if( PROJECT_NOTIFICATION_GROUP_NAME.equals( notification.getGroupId() ) )
          {
            notification.hideBalloon();
            notification.expire();
          }
        }

        ProjectChecksum lastChecksum = getLastProjectChecksum( myProject );
        if( lastChecksum != null )
        {
          String currentChecksum = calculateProjectChecksum( myProject, lastChecksum.version );
          // For example, a stored value of 12345 against a freshly computed 67890 raises the
          // warning; equal strings leave the notifications cleared.
          if( !currentChecksum.equals( lastChecksum.value ) )
          {
            Notifications.Bus.notify(
              PROJECT_NOTIFICATION_GROUP.getValue().createNotification(
                StudioBundle.message( "project.inconsitent.problem.title" ),
                StudioBundle.message( "project.inconsitent.problem.desc" ), NotificationType.WARNING,
                new GenerateProjectNotificationListener( myProject ) ), myProject );
          }
        }
      }
      else
      {
        timer.stop();
      }
    } );
  }

  /**
   * Two lines mean a version line followed by the checksum. The version line's first character is
   * skipped, so "v2" gives version 2. One line is the checksum alone with version 1. A read
   * failure returns null, which the caller treats like a missing file.
   */
  private ProjectChecksum getLastProjectChecksum( Project project )
  {
    VirtualFile baseDir = project.getBaseDir();
    VirtualFile checksumFile = baseDir.findFileByRelativePath( GRALDE_CHECKSUM_PATH );
    if( checksumFile != null && checksumFile.exists() )
    {
      File file = new File( checksumFile.getCanonicalPath() );
      try
      {
        List<String> lines = FileUtil.loadLines( file );
        int version = lines.size() == 2 ? Integer.parseInt( lines.get( 0 ).trim().substring( 1 ) ) : 1;
        String value = lines.size() == 2 ? lines.get( 1 ).trim() : lines.get( 0 ).trim();
        return new ProjectChecksum( value, version );
      }
      catch( IOException e )
      {
        return null;
      }

    }
    return null;
  }

  /**
   * Feeds every collected file, with all whitespace removed, into one CRC32 in discovery order.
   * Reformatting alone therefore leaves the result unchanged; "a = 1" and "a=1" hash alike. The
   * result is the unsigned value in decimal, and a read error becomes a RuntimeException.
   */
  public static String calculateProjectChecksum( Project project, int version )
  {
    VirtualFile parent = project.getBaseDir();
    File projectRoot = new File( parent.getCanonicalPath() );
    // A LinkedHashSet keeps discovery order, which the running checksum depends on, and ignores
    // repeated files.
    Collection<File> dependingGradleFiles = new LinkedHashSet<>();
    extractGradleFiles( projectRoot, dependingGradleFiles, version );
    Checksum checksum = new CRC32();
    for( File file : dependingGradleFiles )
    {
      try
      {
        byte[] bytes = Files.toString( file, Charsets.UTF_8 ).replaceAll( "\\s+", "" ).getBytes();
        checksum.update( bytes, 0, bytes.length );
      }
      catch( IOException e )
      {
        throw new RuntimeException( e );
      }
    }
    return String.valueOf( checksum.getValue() );
  }

  /**
   * A directory counts only if it contains build.gradle, and recursion continues only beneath such
   * directories. A build file under a parent without one is never reached. Version 1 hashes only
   * build.gradle files, while later versions add each level's settings.gradle and
   * gradle.properties.
   */
  static void extractGradleFiles( File forDir, Collection<File> dependingFiles, int version )
  {
    File buildFile = new File( forDir, BUILD_GRADLE );
    if( buildFile.exists() )
    {
      dependingFiles.add( buildFile );
      if( version > 1 )
      {
        File settingsFile = new File( forDir, SETTINGS_GRADLE );
        if( settingsFile.exists() )
        {
          dependingFiles.add( settingsFile );
        }
        File propertiesFile = new File( forDir, GRADLE_PROPERTIES );
        if( propertiesFile.exists() )
        {
          dependingFiles.add( propertiesFile );
        }
      }
      // Skips "target" in any letter case and every name starting with a dot. Plain files also
      // pass the filter, but recursing into them finds no build.gradle, so they add nothing.
      File[] subDirs = forDir.listFiles( ( dir, name ) -> !"target".equalsIgnoreCase( name ) && name.indexOf( '.' ) != 0 );
      for( File subDir : subDirs )
      {
        extractGradleFiles( subDir, dependingFiles, version );
      }
    }
  }

  @Override
  public void before( @NotNull List<? extends VFileEvent> events )
  {
  }

  /**
   * One matching event is enough; restarting the timer pushes the check back a full five seconds.
   */
  @Override
  public void after( @NotNull List<? extends VFileEvent> events )
  {
    for( VFileEvent event : events )
    {
      if( isBuildFile( event.getFile() ) )
      {
        timer.restart();
        break;
      }
    }
  }

  /**
   * Matches by file name alone, in any directory. Null files and directories are never build
   * files.
   */
  public boolean isBuildFile( VirtualFile file )
  {
    if( file != null && !file.isDirectory() )
    {
      String fileName = file.getName();
      if( BUILD_GRADLE.equals( fileName ) || SETTINGS_GRADLE.equals( fileName ) || GRADLE_PROPERTIES.equals( fileName ) )
      {
        return true;
      }
    }
    return false;
  }

}
