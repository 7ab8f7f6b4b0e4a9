// Stand-in for the IDE platform's Copy of files (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.refactoring.copy.CopyFilesOrDirectoriesHandler;

import java.util.Arrays;

/** Refactor > Copy (F5): copies the files of the context, into their folder unless the user gives another. */
public class CopyElementAction extends AnAction {
  public CopyElementAction() {
    super("Copy...");
  }

  @Override
  public void update(AnActionEvent e) {
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    e.getPresentation().setEnabled(e.getProject() != null && files != null && Arrays.stream(files).noneMatch(VirtualFile::isDirectory));
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    VirtualFile[] files = e.getData(CommonDataKeys.VIRTUAL_FILE_ARRAY);
    CopyFilesOrDirectoriesHandler.copy(e.getProject(), files, files[0].getParent());
  }
}
