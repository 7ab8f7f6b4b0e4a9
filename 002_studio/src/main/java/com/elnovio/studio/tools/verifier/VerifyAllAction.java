package com.elnovio.studio.tools.verifier;

import com.elnovio.studio.StudioBundle;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.Presentation;
import com.intellij.openapi.diagnostic.Logger;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Pair;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.Container;
import java.awt.Cursor;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import javax.swing.JComponent;

import org.jetbrains.annotations.Nullable;

/**
 * Menu action that shows the preferences dialog first. It stays disabled while a verify it started
 * is running.
 */
public class VerifyAllAction extends VerifyAction {

  private static final Logger LOG = Logger.getInstance(VerifyAllAction.class);

  /**
   * One flag for the whole class, shared by all projects. It is read and written only through the
   * synchronized static methods below.
   */
  private static boolean verifyInProgress = false;

  public VerifyAllAction() {
    super(StudioBundle.message("VerifyAction.MenuString"));
  }

  @Override
  public void update(AnActionEvent e) {
    Presentation presentation = e.getPresentation();
    presentation.setText(StudioBundle.message("Verifier.VerifyAction"));
    // Hidden when there is no project or a verify is already running.
    presentation.setEnabledAndVisible(e.getProject() != null && !isVerifyInProgress());
  }

  private synchronized static boolean isVerifyInProgress() {
    return verifyInProgress;
  }
  private synchronized static void verifyStarted() {
    verifyInProgress = true;
  }

  static synchronized void verifyFinished() {
    verifyInProgress = false;
  }

  public void actionPerformed(AnActionEvent e) {
    try {
      // Set first. A cancelled dialog or any throwable clears it here. After the task is queued,
      // the task's onSuccess or onCancel clears it.
      verifyStarted();
      Project project = e.getProject();
      if (project == null) {
        return;
      }
      // Uses every verifier type, not only enabled ones, so each checkbox in the dialog can show
      // its own count.
      final List<FileVerifier> verifiers = VerifierType.stream().map(VerifierType::newInstance).collect(Collectors.toList());
      // The dialog edits a copy. The stored preferences change only when OK is pressed.
      final UserPreferences preferences = UserPreferences.get(project).copy();
      final VirtualFile[] roots = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
      VerificationContext ctx = new VerificationContextImpl(e.getProject(), preferences.getVerifyType(), preferences.getSinceTime());
      Container source = getRootContainer(e);
      final VerifyPreferencesDialog dialog = new VerifyPreferencesDialog(preferences, getFileCounts(source, verifiers, roots, ctx));
      // A since-time change recounts only while SINCE is the operation. A verify-type change
      // always recounts. Other properties are ignored.
      preferences.addPropertyChangeListener((chg) -> {
        if (chg.getPropertyName().equals("SinceTime")) {
          ctx.setSinceTime((Long)chg.getNewValue());
          if (ctx.getOperation() != VerifyOperation.SINCE) {
            return;
          }
        } else if (chg.getPropertyName().equals("VerifyType")) {
          ctx.setOperation((VerifyOperation)chg.getNewValue());
        } else {
          return;
        }
        Map<VerifierType, Integer> fileCounts = getFileCounts(source, verifiers, roots, ctx);
        dialog.updateLabels(fileCounts);
      });
      if (dialog.showAndGet()) {
        // Must precede super.actionPerformed, which reads the stored preferences rather than the
        // dialog's copy.
        UserPreferences.get(project).copy(dialog.getPreferences());
        super.actionPerformed(e);
      } else {
        verifyFinished();
      }
    } catch (Throwable t) {
      verifyFinished();
      LOG.error("Verify action failed", t);
    }
  }

  @Nullable
  private Container getRootContainer(AnActionEvent e) {
    // Climbs to the top-level container so the wait cursor covers the whole window.
    Container source = e.getInputEvent() == null ? null : (JComponent)e.getInputEvent().getSource();
    while (source != null && source.getParent() != null) {
      source = source.getParent();
    }
    return source;
  }

  /**
   * Shows the wait cursor while counting and always restores the default. Collectors.toMap throws
   * on a duplicate key, so each verifier must report a distinct type.
   */
  private Map<VerifierType, Integer> getFileCounts(Container container, List<FileVerifier> verifiers, VirtualFile[] roots, VerificationContext ctx) {
    try {
      if (container != null) {
        container.setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
      }
      return verifiers.stream()
              .map(v -> Pair.create(v.getType(), v.findFiles(roots, ctx)))
              .collect(Collectors.toMap(Pair::getFirst, Pair::getSecond));
    } finally {
      if (container != null) {
        container.setCursor(Cursor.getDefaultCursor());
      }
    }
  }

}
