// Stand-in for the IDE platform's document references for undo (not the real platform).
package com.intellij.openapi.command.undo;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;

public class DocumentReferenceManager {
  private static final DocumentReferenceManager ourInstance = new DocumentReferenceManager();

  public static DocumentReferenceManager getInstance() {
    return ourInstance;
  }

  /**
   * Each call gives a new reference that compares by identity, whereas the platform hands out one
   * cached reference per document.
   */
  public DocumentReference create(Document document) {
    return new DocumentReference() {
      public Document getDocument() {
        return document;
      }

      public VirtualFile getFile() {
        return FileDocumentManager.getInstance().getFile(document);
      }
    };
  }

  public DocumentReference create(VirtualFile file) {
    return new DocumentReference() {
      public Document getDocument() {
        return FileDocumentManager.getInstance().getDocument(file);
      }

      public VirtualFile getFile() {
        return file;
      }
    };
  }
}
