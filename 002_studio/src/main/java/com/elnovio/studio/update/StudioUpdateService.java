/*
 * Runs update checks in the background and leads the user through the update and restart prompts.
 * The constructor builds the updater from settings and callbacks, submits one immediate check to a
 * single-thread scheduler, and repeats a check there every day. Customer builds first call
 * ensureUpdateWentRight and check only when it returns true. forceCheck runs a check the user
 * asked for on a separate executor, so it does not wait behind scheduled work. Results reach the
 * user through notifications posted on the UI thread, and accepting a restart saves state, signals
 * closing and exits the JVM.
 */
package com.elnovio.studio.update;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.actions.BuildInfoAction;
import com.elnovio.studio.settings.StudioSettings;
import com.elnovio.studio.util.StudioUtilities;
import com.elnovio.studio.util.UIUtil;
import com.intellij.ide.AppLifecycleListener;
import com.intellij.idea.Main;
import com.intellij.notification.Notification;
import com.intellij.notification.NotificationListener;
import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.util.Restarter;
import com.intellij.util.messages.MessageBus;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import javax.swing.event.HyperlinkEvent;

import org.jetbrains.annotations.NotNull;

public class StudioUpdateService {

  public static final String EXTERNAL_UPDATE_SITE = "https://release.vendor.example/releases/";
  public static final String INTERNAL_UPDATE_SITE = "http://files.vendor.example/network/builds/Studio/releases/";

  /**
   * This executor has a single thread, so the startup check, the daily check and updates started
   * from a notification run one at a time.
   */
  private final ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
  private final ExecutorService forceCheckExecutor = Executors.newSingleThreadExecutor();

  private final StudioUpdater studioUpdater;
  private final boolean isLaunchedFromCustomerBuild;

  public StudioUpdateService(String appCode, String majorVersion, File workingDir, boolean isDevBuild) {
    isLaunchedFromCustomerBuild = !isDevBuild;
    // Customer builds read metadata.txt and dev builds read internal.txt; the updater reports back
    // through askForRestart and reportError.
    studioUpdater = new StudioUpdater(appCode, majorVersion,
            isLaunchedFromCustomerBuild ? "metadata.txt" : "internal.txt",
            workingDir,
            StudioSettings.getInstance()::getUpdateSiteURL,
            BuildInfoAction::getStudioVersion,
            this::askForRestart,
            this::reportError
    );
    if (isLaunchedFromCustomerBuild) {
      executor.submit(this::initHeartbeat);
    } else {
      executor.submit(this::heartbeat);
    }
    // The first repeat runs one day after construction, on the same thread as the startup check.
    executor.scheduleAtFixedRate(this::heartbeat, 1, 1, TimeUnit.DAYS);
  }

  public void forceCheck() {
    this.forceCheckExecutor.submit(() -> checkForUpdate(true));
  }

  private void initHeartbeat() {
    final boolean updateWentRight = studioUpdater.ensureUpdateWentRight();
    if (updateWentRight) {
      heartbeat();
    }
  }

  private void heartbeat() {
    final boolean updateAutoCheck = StudioSettings.getInstance().isUpdateAutoCheck();
    if (updateAutoCheck) {
      checkForUpdate(false);
    }
  }

  private void checkForUpdate(boolean notifyIfNothing) {
    // A null version means no update is available. A check the user asked for reports an update
    // site it cannot reach; the scheduled check only logs it.
    final String latestAvailable;
    try {
      // A forced check calls checkForUpdateImpl and a scheduled one calls checkForUpdate; an
      // IOException from either call is passed to reportError and ends this check.
      latestAvailable = notifyIfNothing ? studioUpdater.checkForUpdateImpl() : studioUpdater.checkForUpdate();
    } catch (IOException ex) {
      reportError("Failed to check for Studio update. " + ex.getMessage());
      return;
    }
    final boolean isAvailable = latestAvailable != null;

    if (isAvailable) {
      askForUpdate(latestAvailable);
    } else if (notifyIfNothing) {
      notifyNothingIsAvailable();
    }
  }

  private void notifyNothingIsAvailable() {
    final String title = StudioBundle.message("Studio.Update.JustTitle");
    final String message = StudioBundle.message("Studio.Update.NothingIsAvailable");
    ApplicationManager.getApplication().invokeLater(() -> {
      UIUtil.showInfo(title, message, null, null);
    });
  }

  private void askForUpdate(String version) {
    final String title = StudioBundle.message("Studio.Update.Title", version);
    // Dev builds get a different message and, below, no link listener, so only customer builds can
    // start an update from the notification.
    final String message = isLaunchedFromCustomerBuild ? StudioBundle.message("Studio.Update.Ready") : StudioBundle.message("Studio.Update.Ready.Dev");

    ApplicationManager.getApplication().invokeLater(() -> {
      NotificationListener.Adapter listener = new NotificationListener.Adapter() {
        @Override
        protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          // The update runs on the scheduler thread rather than the UI thread, and the
          // notification is expired after the click.
          executor.submit(() -> studioUpdater.update(version));
          notification.expire();
        }
      };
      UIUtil.showInfo(title, message, null, isLaunchedFromCustomerBuild ? listener : null);
    });
  }

  private void reportError(String errorMessage) {
    // The error is posted to the UI thread because callers such as checkForUpdate run on executor
    // threads.
    ApplicationManager.getApplication().invokeLater(() -> UIUtil.showError(StudioBundle.message("Studio.Update.ErrorWhileUpdate"), errorMessage, null, null));
  }

  private void askForRestart(String version, File descriptor, File updaterJar) {
    final String title = StudioBundle.message("Studio.Update.Title", version);
    final String message = StudioBundle.message("Studio.Update.AskRestart");

    ApplicationManager.getApplication().invokeLater(() -> {
      NotificationListener.Adapter listener = new NotificationListener.Adapter() {
        @Override
        protected void hyperlinkActivated(@NotNull Notification notification, @NotNull HyperlinkEvent event) {
          doRestart(descriptor, updaterJar);
        }
      };

      UIUtil.showInfo(title, message, null, isLaunchedFromCustomerBuild ? listener : null);
    });
  }

  private void doRestart(File descriptor, File updaterJar) {
    final Application application = ApplicationManager.getApplication();
    // Settings and documents are saved and appClosing is published first, because the JVM is
    // exited directly below rather than through the application's own exit.
    application.saveSettings();
    application.saveAll();

    final MessageBus messageBus = application.getMessageBus();
    final AppLifecycleListener publisher = messageBus.syncPublisher(AppLifecycleListener.TOPIC);
    publisher.appClosing();

    int exitCode = 0;
    // When restart is not supported nothing is scheduled and the process exits with code 0; a
    // failure to schedule exits with code 2.
    if (Restarter.isSupported()) {
      try {
        // The restart command runs UpdateBootstrap from the updater jar, with the descriptor path
        // as its only argument.
        final String[] cmd = new String[]{
                StudioUtilities.getJavaExecutable(),
                "-cp", updaterJar.getAbsolutePath(),
                "com.elnovio.studio.update.UpdateBootstrap",
                descriptor.getAbsolutePath()};

        Restarter.scheduleRestart(false, cmd);
      } catch (Throwable t) {
        StudioUpdater.logger.error("Restart failed", t);
        Main.showMessage("Restart failed", t);
        exitCode = 2;
      }
    }

    System.exit(exitCode);
  }

  /**
   * After this the daily repeat stops, while tasks already submitted, such as a running update or
   * forced check, still run.
   */
  public void dispose() {
    // Both the scheduled and the force-check executors are shut down here.
    this.executor.shutdown();
    this.forceCheckExecutor.shutdown();
  }
}
