/*
 * Decides whether a file may be edited: it is accepted when it exists and is writable, and
 * otherwise the platform's read-only handler is asked to make it writable, whose answer decides.
 */
package com.elnovio.studio.view;

import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class StudioResourceController
{

  public boolean isEditable(VirtualFile vFile)
  {
    return vFile.exists() && vFile.isWritable();
  }

  public boolean edit(Project project, VirtualFile vFile)
  {
    return ReadonlyStatusHandler.ensureFilesWritable(project, new VirtualFile[]{vFile});
  }

  public boolean acceptEdit(Project project, VirtualFile vFile)
  {
    return isEditable(vFile) || edit(project, vFile);
  }

}
