/*
 * A menu or toolbar entry that is labelled with a file's name and opens that file in an editor of
 * the project that holds it.
 */
package com.elnovio.studio.metadata.ui.actions;

import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.fileEditor.FileEditorManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.project.ProjectUtil;
import com.intellij.openapi.vfs.VirtualFile;

import javax.swing.Icon;

public class NavigateToFileAction extends AnAction {

  private final VirtualFile myFile;

  /**
   * Action for navigation to a given file.
   *
   * @param file source file to navigate to.
   */
  public NavigateToFileAction(VirtualFile file) {
    // The file name becomes the action's text, so every entry is labelled by its file.
    super(file.getName());
    myFile = file;
  }

  public NavigateToFileAction(VirtualFile file, Icon icon) {
    super(file.getName(), null, icon);
    myFile = file;
  }

  /**
   * @return source file to navigate to.
   */
  public VirtualFile getFile() {
    return myFile;
  }

  @Override
  public void update(AnActionEvent e) {
    super.update(e);
    // Always enabled, whatever the superclass update decided.
    e.getPresentation().setEnabled(true);
  }

  @Override
  public void actionPerformed(AnActionEvent e) {
    final Project project = ProjectUtil.guessProjectForFile(myFile);
    // If no project can be guessed for the file, the click does nothing.
    if (project != null) {
      FileEditorManager.getInstance(project).openFile(myFile,true);
    }
  }
}
