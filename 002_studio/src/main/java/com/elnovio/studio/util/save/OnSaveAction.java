/*
 * Defines a hook that can change a file just before it is saved, plus a registry that applies a
 * fixed list of such hooks. applyAll first checks the arrange-on-save setting. It then resolves
 * the document to its virtual file, project and PSI file, and stops silently if any link is
 * missing. Each action whose isAvailable accepts the file is invoked without its own undo entry.
 * It runs inside a write action only when the action asks for one. Actions run in array order, so
 * each one sees the edits of the ones before it.
 */
package com.elnovio.studio.util.save;

import com.elnovio.studio.arrange.ArrangeEntityFileAction;
import com.elnovio.studio.arrange.ArrangeTypelistAction;
import com.elnovio.studio.arrange.SortDisplayKeysAction;
import com.elnovio.studio.settings.StudioSettings;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.command.CommandProcessor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDocumentManager;
import com.intellij.psi.PsiFile;

import org.jetbrains.annotations.NotNull;

public interface OnSaveAction {

  boolean isAvailable(PsiFile file);

  void invoke(PsiFile file);

  boolean startInWriteAction();

  class Registry {

    /**
     * Order matters here: the actions run one after another on the same PSI file.
     */
    private static final OnSaveAction[] ACTIONS = {
      new ArrangeEntityFileAction(),
      new ArrangeTypelistAction(),
      new SortDisplayKeysAction(),
    };

    public static void applyAll(@NotNull Document document) {
      if (!StudioSettings.getInstance().isArrangeOnSave()) {
        return;
      }

      VirtualFile file = FileDocumentManager.getInstance().getFile(document);
      if (file == null) {
        return;
      }

      // The project is guessed from the file's location; if no open project claims it, nothing
      // runs.
      Project project = ProjectUtil.guessProjectForFile(file);
      if (project == null) {
        return;
      }

      PsiFile psiFile = PsiDocumentManager.getInstance(project).getPsiFile(document);
      if (psiFile == null) {
        return;
      }

      runActions(psiFile);
    }

    private static void runActions(PsiFile psiFile) {
      for (OnSaveAction saveAction : ACTIONS) {
        if (saveAction.isAvailable(psiFile)) {
          Runnable action = new Runnable() {
            @Override
            public void run() {
              // Undo-transparent, so the save-time edits are not recorded as a separate undoable
              // command.
              CommandProcessor.getInstance().runUndoTransparentAction(new Runnable() {
                @Override
                public void run() {
                  saveAction.invoke(psiFile);
                }
              });
            }
          };
          // Actions that modify PSI need the write lock; the others run directly on the calling
          // thread.
          if (saveAction.startInWriteAction()) {
            ApplicationManager.getApplication().runWriteAction(action);
          } else {
            action.run();
          }
        }
      }
    }
  }
}
