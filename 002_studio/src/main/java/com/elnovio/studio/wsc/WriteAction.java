/*
 * Base for Swing actions that change files: actionPerformed is final and first asks the IDE to
 * make the subclass's affected files writable, stopping if that fails. Otherwise it runs the
 * subclass's actionPerformedImpl inside an application write action.
 */
package com.elnovio.studio.wsc;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;

public abstract class WriteAction extends AbstractAction {
  private final Project project;

  public WriteAction(Project project, String title, ImageIcon icon) {
    super(title, icon);
    this.project = project;
  }

  @Override
  public final void actionPerformed(final ActionEvent e) {
    // If any affected file cannot be made writable, nothing is run.
    if (!ReadonlyStatusHandler.ensureFilesWritable(project, getAffectedFiles())) {
      return;
    }
    // The cast picks the Runnable overload of runWriteAction.
    ApplicationManager.getApplication().runWriteAction((Runnable) () -> actionPerformedImpl(e));
  }

  protected abstract VirtualFile[] getAffectedFiles();

  protected abstract void actionPerformedImpl(ActionEvent e);
}
