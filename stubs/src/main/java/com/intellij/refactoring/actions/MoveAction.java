// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.extensions.Extensions;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.LocalFileSystem;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiDirectory;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiManager;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.refactoring.listeners.RefactoringElementListenerProvider;
import com.intellij.refactoring.move.MoveHandlerDelegate;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Refactor > Move (F6): asks for the folder to move the files of the context to. The first registered
 * move handler that can move them there takes the move; else the files move in a write action, each with
 * the registered refactoring element listeners asked for before and told after.
 */
public class MoveAction extends AnAction {
  public MoveAction() {
    super("Move...");
  }

  @Override
  public void update(AnActionEvent e) {
    // Enabled only for a selection of files here; the platform's Move also works on code elements
    // such as a class at the caret in an editor.
    e.getPresentation().setEnabled(e.getProject() != null && e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY) != null);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    Project project = e.getProject();
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    String path = Messages.showInputDialog(project, "To directory:", "Move", null, files[0].getParent().getPath(), null);
    if (path == null) return;
    VirtualFile folder = LocalFileSystem.getInstance().findFileByPath(path.trim());
    if (folder == null || !folder.isDirectory()) {
      Messages.showErrorDialog(project, "No directory " + path.trim(), "Move");
      return;
    }
    PsiManager manager = PsiManager.getInstance(project);
    PsiElement[] elements = new PsiElement[files.length];
    for (int i = 0; i < files.length; i++) elements[i] = element(manager, files[i]);
    PsiDirectory target = manager.findDirectory(folder);
    for (Object delegate : Extensions.getRootArea().getExtensionPoint("com.intellij.refactoring.moveHandler").getExtensions()) {
      if (!((MoveHandlerDelegate) delegate).canMove(elements, target)) continue;
      ((MoveHandlerDelegate) delegate).doMove(project, elements, target, null);
      return;
    }
    // Without a handler this only moves the files on disk, with no search or update of references,
    // unlike the platform's move refactoring.
    ApplicationManager.getApplication().runWriteAction(() -> {
      try {
        for (int i = 0; i < files.length; i++) {
          List<RefactoringElementListener> listeners = new ArrayList<>();
          for (Object provider : Extensions.getRootArea().getExtensionPoint("com.intellij.refactoring.elementListenerProvider").getExtensions()) {
            RefactoringElementListener listener = ((RefactoringElementListenerProvider) provider).getListener(elements[i]);
            if (listener != null) listeners.add(listener);
          }
          files[i].move(MoveAction.class, folder);
          for (RefactoringElementListener listener : listeners) listener.elementMoved(element(manager, files[i]));
        }
      }
      catch (IOException ex) {
        Messages.showErrorDialog(project, ex.getMessage(), "Move");
      }
    });
  }

  private static PsiElement element(PsiManager manager, VirtualFile file) {
    return file.isDirectory() ? manager.findDirectory(file) : manager.findFile(file);
  }
}
