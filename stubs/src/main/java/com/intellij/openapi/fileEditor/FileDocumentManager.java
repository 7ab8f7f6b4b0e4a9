// Stand-in for the IDE platform's documents of files (not the real platform).
package com.intellij.openapi.fileEditor;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.impl.FileDocumentManagerImpl;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

public abstract class FileDocumentManager {
  public static FileDocumentManager getInstance() {
    // One fixed FileDocumentManagerImpl here, not the application service the platform looks up.
    return FileDocumentManagerImpl.getInstanceImpl();
  }

  public abstract Document getDocument(VirtualFile file);

  public abstract Document getCachedDocument(VirtualFile file);

  public abstract VirtualFile getFile(Document document);

  public abstract void saveDocument(Document document);

  public abstract void saveAllDocuments();

  public abstract Document[] getUnsavedDocuments();

  public abstract boolean isFileModified(VirtualFile file);

  public abstract boolean isDocumentUnsaved(Document document);

  public abstract void reloadFromDisk(Document document);

  public abstract String getLineSeparator(VirtualFile file, Project project);
}
