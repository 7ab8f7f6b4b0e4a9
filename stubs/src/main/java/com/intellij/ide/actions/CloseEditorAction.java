// Stand-in for the IDE platform's Close action of an editor (not the real platform).
package com.intellij.ide.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.DumbAware;
import com.intellij.openapi.vfs.VirtualFile;

/** Closes the editors of the file in the context, with their window. */
public class CloseEditorAction extends AnAction implements DumbAware {
  public CloseEditorAction() {
    super("Close");
  }

  public void update(AnActionEvent e) {
    VirtualFile file = e.getData(CommonDataKeys.VIRTUAL_FILE);
    e.getPresentation().setEnabled(e.getProject() != null && file != null && FileEditorManager.getInstance(e.getProject()).isFileOpen(file));
  }

  public void actionPerformed(AnActionEvent e) {
    FileEditorManager.getInstance(e.getProject()).closeFile(e.getData(CommonDataKeys.VIRTUAL_FILE));
  }
}
