package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.Task;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.List;
import java.util.stream.Collectors;

import org.jetbrains.annotations.NotNull;

/**
 * Runs every verifier enabled in the user's preferences over the selected files in a cancellable
 * background task.
 */
public class VerifyAction extends AnAction {
  private final String _presentationText;

  public VerifyAction() {
    this(StudioBundle.message("VerifyAction.Ok"));
  }

  protected VerifyAction(String text) {
    super(text);
    _presentationText = text;
  }

  public void actionPerformed(AnActionEvent e) {
    verify(e);
  }

  private List<FileVerifier> verifiersToRun(@NotNull Project project) {
    UserPreferences prefs = UserPreferences.get(project);
    return VerifierType.stream()
            .filter(prefs::isEnabled)
            .map(VerifierType::newInstance)
            .collect(Collectors.toList());
  }

  protected void verify(AnActionEvent e) {
    final VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    // Without a selection or a project, no task is queued.
    if (files == null || e.getProject() == null) {
      VerifyAllAction.verifyFinished();
      return;
    }

    UserPreferences prefs = UserPreferences.get(e.getProject());
    List<FileVerifier> verifiers = verifiersToRun(e.getProject());
    final VerificationContext context = new VerificationContextImpl(e.getProject(), prefs.getVerifyType(), prefs.getSinceTime());
    // Each verifier's findFiles count is summed into the progress total, e.g. 3 and 5 give 8. This
    // runs before the task is queued.
    int fileTotal = verifiers.stream().mapToInt((v) -> v.findFiles(files, context)).sum();
    context.setDescription(prefs.getLabel());
    context.setTotalFileCount(fileTotal);
    String title = getTemplatePresentation().getText();
    // Falls back to the constructor text when the template presentation has no text. The third
    // argument makes the task cancellable.
    Task.Backgroundable task = new Task.Backgroundable(context.getProject(), title == null ? _presentationText : title, true) {
      @Override
      public void run(@NotNull ProgressIndicator indicator) {
        // Runs off the UI thread. Verifiers run one after another in VerifierType order.
        context.start();
        verifiers.forEach(v -> v.verify(context, indicator));
      }

      @Override
      public void onSuccess() {
        // The finally block clears the shared in-progress flag even if done() throws, so
        // VerifyAllAction becomes available again.
        try {
          super.onSuccess();
          context.done();
        } finally {
          VerifyAllAction.verifyFinished();
        }
      }

      @Override
      public void onCancel() {
        // The finally block clears the in-progress flag even if cancel() throws.
        try {
          super.onCancel();
          context.cancel();
        } finally {
          VerifyAllAction.verifyFinished();        }
        }

      @Override
      public void onThrowable(@NotNull Throwable error) {
        // The finally block clears the in-progress flag when a verifier fails.
        try {
          super.onThrowable(error);
        } finally {
          VerifyAllAction.verifyFinished();
        }
      }
    };

    task.setCancelText(StudioBundle.message("VerifyAction.Cancel"));
    task.queue();
  }
}
