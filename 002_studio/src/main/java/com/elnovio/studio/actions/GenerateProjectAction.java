/*
 * Action that regenerates the IDE project files by running the Gradle "idea" task and then
 * reopening the project. generate first checks for running processes or unsafe progress tasks and
 * asks for confirmation. It then destroys each running process and waits modally for it to end,
 * and queues a background task. That task runs Gradle off the Swing thread, then closes and
 * reopens the project and marks all web-app output dirty. On failure it posts an error
 * notification instead.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.elnovio.studio.compiler.gradle.GradleCompiler;
import com.elnovio.studio.compiler.gradle.WebAppCompiler;
import com.elnovio.studio.init.GenerateProjectNotificationListener;
import com.elnovio.studio.init.ProjectConsistencyChecker;
import com.elnovio.studio.util.GosuExceptionUtil;
import com.intellij.CommonBundle;
import com.intellij.execution.ExecutionBundle;
import com.intellij.execution.KillableProcess;
import com.intellij.execution.impl.ExecutionManagerImpl;
import com.intellij.execution.process.ProcessHandler;
import com.intellij.icons.AllIcons;
import com.intellij.notification.NotificationGroup;
import com.intellij.notification.NotificationType;
import com.intellij.notification.Notifications;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectManager;
import com.intellij.openapi.project.ex.ProjectManagerEx;
import com.intellij.openapi.ui.Messages;
import com.intellij.util.concurrency.Semaphore;

import gw.gosu.ij.util.ExceptionHandling;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import javax.swing.SwingUtilities;

import org.jetbrains.annotations.NotNull;

public class GenerateProjectAction extends AnAction implements DumbAware {
  public GenerateProjectAction() {
    super(StudioBundle.message("generate.project.text"), StudioBundle.message("generate.project.text"),
        AllIcons.Actions.ForceRefresh);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    final Project project = e.getProject();
    if (project != null) {
      generate(project);
    }
  }

  @Override
  public void update(AnActionEvent e) {
    e.getPresentation().setEnabled(e.getProject() != null);
  }

  public static void generate(Project project) {
    // Answering anything but Yes, including closing the dialog, aborts before any process is
    // touched.
    if (hasRunningProcesses(project)) {
      if (showDialog(project) != Messages.YES) {
        return;
      }
    }
    // Also runs when only an unsafe progress indicator was found. It then kills nothing, because
    // the process list is empty.
    killProcesses(project);
    // Queued only after every running process has been destroyed and waited for.
    new GenerateProjectTask(project).queue();
  }

  /*
   * Returns true if there are running processes or background tasks with an unsafe progress indicator.
   */
  private static boolean hasRunningProcesses(Project project) {
    return getRunningProcesses(project).size() != 0 ||
           ProgressManager.getInstance().hasUnsafeProgressIndicator();
  }

  @NotNull
  private static List<ProcessHandler> getRunningProcesses(final Project myProject) {
    // Handlers that have already terminated are dropped, so an empty list means nothing is still
    // running.
    return Arrays.stream(ExecutionManagerImpl.getInstance(myProject).getRunningProcesses())
        .filter(processHandler -> !processHandler.isProcessTerminated()).collect(Collectors.toList());
  }

  private static class GenerateProjectTask extends Task.Backgroundable {
    private Project _project;

    public GenerateProjectTask(Project project) {
      super(null, StudioBundle.message("generating.project"));  // the task itself is given no project
      _project = project;
    }

    @Override
    public void run(@NotNull ProgressIndicator indicator) {
      String basePath = _project.getBasePath();

      // Run the gradle task outside of the Swing thread.
      final Exception ex = GradleCompiler.runTask(basePath, new String[]{"idea"}, new String[]{});

      SwingUtilities.invokeLater(() -> {
        // A null exception from runTask is taken as success.
        if (ex == null) {
          try {
            // Dispose the current project before reopening it
            ProjectManagerEx.getInstanceEx().closeAndDispose(_project);

            // Reopened from the saved base path, because the old project object is disposed by
            // now.
            Project newProject = ProjectManager.getInstance().loadAndOpenProject(basePath);
            WebAppCompiler.markDirty(newProject, WebAppCompiler.DirtyState.ALL);
          } catch (Exception e) {
            // Unignorable exceptions are rethrown as they are. Any other exception is wrapped in a
            // runtime exception.
            ExceptionHandling.rethrowUnignorableExceptions(e);
            throw ExceptionHandling.wrapAsRuntimeException(e);
          }
        } else {
          Notifications.Bus.notify(((NotificationGroup) ProjectConsistencyChecker.PROJECT_NOTIFICATION_GROUP.getValue()).createNotification(
              StudioBundle.message("cannot.generate.project.title"),
              StudioBundle.message("cannot.generate.project.desc", GosuExceptionUtil.getCombinedMessages(ex)),
              NotificationType.ERROR, new GenerateProjectNotificationListener(_project)), myProject);
        }
      });
    }
  }

  private static void killProcesses(Project project) {
    for (ProcessHandler process : getRunningProcesses(project)) {
      process.destroyProcess();
      waitForProcess(process, project, true);
    }
  }

  /**
   * Returns the chosen button index. Yes is option 0 and the default, so it matches Messages.YES.
   * Closing the dialog gives a different value.
   */
  public static int showDialog(Project project) {
    String message = StudioBundle.message("terminate.processes.confirmation.text");
    String[] options = new String[]{CommonBundle.getYesButtonText(), CommonBundle.getNoButtonText()};
    return Messages.showDialog(project, message, StudioBundle.message("processes.running.dialog.title"), options, 0, Messages.getWarningIcon(), null);
  }

  private static void waitForProcess(final ProcessHandler processHandler, Project project, final boolean modal) {
    // killProcesses always passes modal as true, so killable is false there and no kill button is
    // offered.
    final boolean killable = !modal && processHandler instanceof KillableProcess && ((KillableProcess)processHandler).canKillProcess();
    String title = ExecutionBundle.message("terminating.process.progress.title", "");
    ProgressManager.getInstance().run(new Task.Backgroundable(project, title, true) {
      {
        if (killable) {
          String cancelText = ExecutionBundle.message("terminating.process.progress.kill");
          setCancelText(cancelText);
          setCancelTooltipText(cancelText);
        }
      }

      @Override
      public boolean isConditionalModal() {
        return modal;
      }

      @Override
      public boolean shouldStartInBackground() {
        return !modal;
      }

      @Override
      public void run(@NotNull final ProgressIndicator progressIndicator) {
        // One permit is taken up front. Each of the two pooled threads below releases it, and
        // waitFor returns as soon as the first one does.
        final Semaphore semaphore = new Semaphore();
        semaphore.down();
        ApplicationManager.getApplication().executeOnPooledThread(() -> {
          try {
            if (processHandler != null) {
              // The first release comes when the process finishes on its own.
              processHandler.waitFor();
            }
          } finally {
            semaphore.up();
          }
        });

        progressIndicator.setText(ExecutionBundle.message("waiting.for.vm.detach.progress.text"));
        ApplicationManager.getApplication().executeOnPooledThread(new Runnable() {
          @Override
          public void run() {
            // The second release comes when the progress indicator is cancelled or stops running.
            // The state is polled every 2 seconds.
            while (!progressIndicator.isCanceled() && progressIndicator.isRunning()) {
              try {
                synchronized (this) {
                  wait(2000);
                }
              } catch (InterruptedException e) { /*ignore*/ }
            }
            semaphore.up();
          }
        });

        semaphore.waitFor();
      }

      @Override
      public void onCancel() {
        // Force-kills only when the kill option was offered and the process is still alive.
        if (killable && !processHandler.isProcessTerminated()) {
          ((KillableProcess)processHandler).killProcess();
        }
      }
    });
  }
}
