/*
 * Fetches the release notes for the running Studio major version from the configured update site,
 * saves them under the Studio directory and opens the local copy in the browser. The download runs
 * in a background task. Any failure there becomes a warning notification with clickable links
 * instead. The action is always enabled and, being DumbAware, stays available while indexes are
 * built.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.init.StudioApplication;
import com.elnovio.studio.init.StudioEnvironment;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.update.StudioUpdater;
import com.elnovio.studio.util.UIUtil;
import com.intellij.ide.BrowserUtil;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;

import gw.gosu.ij.util.ExceptionHandling;

import java.io.File;
import java.net.URL;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

/**
 * Downloads the release notes of the current Studio major version from the update site into the Studio directory
 * and opens them in the browser. If an error occurs while fetching the release notes, then a fall back message
 * is displayed.
 */
public class ShowReleaseNotesAction extends AnAction implements DumbAware
{
  private static final String SERVER_RELEASE_NOTES_FILE_PREFIX = "Studio";
  private static final String SERVER_RELEASE_NOTES_FILE_SUFFIX = "_ReleaseNotes.html";

  @Override
  public void actionPerformed( AnActionEvent e )
  {
    final Project project = e.getProject();
    final int studioMajorVersion = StudioEnvironment.getStudioPluginMajorVersion();
    // With major version 12 the name is Studio12_ReleaseNotes.html, and the local copy keeps that
    // same name.
    final String serverReleaseNotesFile = SERVER_RELEASE_NOTES_FILE_PREFIX + studioMajorVersion + SERVER_RELEASE_NOTES_FILE_SUFFIX;
    final String localReleaseNotesFile = serverReleaseNotesFile;

    new Task.Backgroundable( project, StudioBundle.message( "ReleaseNotes.Fetching.Title" ) )
    {
      @Override
      public void run( @NotNull ProgressIndicator indicator )
      {
        try
        {
          // The file name is appended directly to the update-site setting, so that setting must
          // end where a file name can follow, for example with a slash.
          String notesUrlStr = StudioSettings.getInstance().getUpdateSiteURL() + serverReleaseNotesFile;
          File studioDir = StudioApplication.getInstance( project ).getStudioDir();
          File localFile = new File( studioDir, localReleaseNotesFile );
          StudioUpdater.copyURLToFile( new URL( notesUrlStr ), localFile );
          BrowserUtil.browse( localFile );
        }
        catch( Exception ignore )
        {
          // The exception goes to rethrowUnignorableExceptions first; the fallback warning is
          // shown only when that call returns.
          ExceptionHandling.rethrowUnignorableExceptions( ignore );
          fallbackMessages( project, studioMajorVersion );
        }
      }

    }.queue();
  }

  private void fallbackMessages( Project project, int studioMajorVersion )
  {
    UIUtil.showWarning( StudioBundle.message( "ReleaseNotes.Balloon.Title" ),
                        StudioBundle.message( "ReleaseNotes.Balloon.FallBackMessage", studioMajorVersion ),
                        project, new NotificationListener.Adapter()
                        {
                          @Override
                          protected void hyperlinkActivated( @NotNull Notification notification,
                                                             @NotNull HyperlinkEvent event )
                          {
                            // Each link in the fallback message opens the target carried in the
                            // event's description.
                            BrowserUtil.browse( event.getDescription() );
                          }
                        } );
  }

  @Override
  public void update( AnActionEvent e )
  {
    // Always enabled and visible, whatever the project or build.
    e.getPresentation().setEnabledAndVisible( true );
  }

}
