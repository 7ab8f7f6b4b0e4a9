// Stand-in for the IDE platform's deleting of files and folders (not the real platform).
package com.intellij.ide.util;

import com.intellij.ide.DeleteProvider;
import com.intellij.openapi.actionSystem.CommonDataKeys;
import com.intellij.openapi.actionSystem.DataContext;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.vfs.VirtualFile;

import java.io.IOException;

public class DeleteHandler {
  /** Edit > Delete of the files and folders chosen in a view: once the user agrees, deletes them in a write action. */
  public static class DefaultDeleteProvider implements DeleteProvider {
    public boolean canDeleteElement(DataContext dataContext) {
      return CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext) != null;
    }

    public void deleteElement(DataContext dataContext) {
      VirtualFile[] files = CommonDataKeys.VIRTUAL_FILE_ARRAY.getData(dataContext);
      Project project = CommonDataKeys.PROJECT.getData(dataContext);
      String what = files.length > 1 ? files.length + " files" : (files[0].isDirectory() ? "directory '" : "file '") + files[0].getName() + "'";
      if (Messages.showOkCancelDialog(project, "Delete " + what + "?", "Delete", Messages.getQuestionIcon()) != Messages.OK) return;
      ApplicationManager.getApplication().runWriteAction(() -> {
        try {
          for (VirtualFile file : files) file.delete(DeleteHandler.class);
        }
        catch (IOException e) {
          Messages.showErrorDialog(project, e.getMessage(), "Delete");
        }
      });
    }
  }
}
