/*
 * Action that diffs the selected file against its copy from base.zip. When the open document
 * already matches the base text, it just reports that the two are the same. The diff window is
 * built later on the application thread. It uses the loaded document when one exists and otherwise
 * falls back to the file on disk.
 */
package com.elnovio.studio.actions;

import com.elnovio.studio.StudioBundle;
import com.intellij.diff.DiffContentFactory;
import com.intellij.diff.DiffManagerImpl;
import com.intellij.diff.contents.DiffContent;
import com.intellij.diff.contents.FileContentImpl;
import com.intellij.diff.contents.FileDocumentContentImpl;
import com.intellij.diff.requests.SimpleDiffRequest;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.PlatformDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ReadAction;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

public class CompareWithBaseAction extends AbstractBaseAction {
  public CompareWithBaseAction() {
    super(StudioBundle.message("CompareWithBase.Text"), StudioBundle.message("CompareWithBase.Description"), null);
  }

  @Override
  public void actionPerformed(final AnActionEvent anActionEvent) {
    final VirtualFile file = anActionEvent.getData(PlatformDataKeys.VIRTUAL_FILE);

    if (file != null && !file.isDirectory()) {
      final Project project = anActionEvent.getProject();
      // Not silent, so a failure here has already shown its own error. The info message below is
      // shown in addition.
      final String baseText = findBaseFile(file, project, false);

      if (baseText == null) {
        Messages.showInfoMessage(project, StudioBundle.message("CompareWithBase.BaseFileNotFound"), StudioBundle.message("CompareWithBase.Text"));
        return;
      }

      final Document document = FileDocumentManager.getInstance().getDocument(file);

      // With no loaded document no comparison is possible, so the diff window is opened anyway.
      if (document != null && document.getText().equals(baseText)) {
        Messages.showInfoMessage(project, StudioBundle.message("CompareWithBase.SameContent"), StudioBundle.message("CompareWithBase.Text"));
      } else {
        showDiffWindow(file, baseText, project);
      }
    } else {
      showErrorDialog(StudioBundle.message("CompareWithBase.Error.CannotCompare"));
    }
  }

  public static void showDiffWindow(VirtualFile file, String baseText, Project project) {
    // Deferred to the application's event thread. The document lookup is wrapped in a read action.
    ApplicationManager.getApplication().invokeLater(() -> {
      final Document cachedDocument = ReadAction.compute(() -> FileDocumentManager.getInstance().getDocument(file));
      final DiffContent content1;

      if (cachedDocument == null) {
        Messages.showInfoMessage(project, StudioBundle.message("CompareWithBase.FileContentNotLoaded", file.getName()),
            StudioBundle.message("CompareWithBase.Text"));
        // If the file has no cached document, the user is told first and the diff falls back to
        // the file's on-disk content.
        content1 = new FileContentImpl(project, file);
      } else {
        content1 = new FileDocumentContentImpl(project, cachedDocument, file);
      }

      final DiffContent content2 = DiffContentFactory.getInstance().create(baseText);
      final String title1 = StudioBundle.message("CompareWithBase.FileContent");
      final String title2 = StudioBundle.message("CompareWithBase.BaseContent");
      // The left side is the current file and the right side is the base text.
      final SimpleDiffRequest simpleDiffRequest = new SimpleDiffRequest("Diff", content1, content2, title1, title2);
      DiffManagerImpl.getInstance().showDiff(project, simpleDiffRequest);
    });
  }
}
