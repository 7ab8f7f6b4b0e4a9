// Stand-in for the IDE platform's documents of files over their text (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileEvent;
import com.intellij.openapi.vfs.VirtualFileListener;
import com.intellij.openapi.vfs.VirtualFileManager;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

public class FileDocumentManagerImpl extends FileDocumentManager {
  private static final FileDocumentManagerImpl ourInstance = new FileDocumentManagerImpl();
  private final Map<VirtualFile, Document> myDocuments = new HashMap<>();
  private final Map<Document, VirtualFile> myFiles = new IdentityHashMap<>();
  private final Map<Document, Long> mySavedStamps = new IdentityHashMap<>();

  /** A document not changed since it was loaded or saved follows its file when the file's content changes through the file system. */
  private FileDocumentManagerImpl() {
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void contentsChanged(VirtualFileEvent event) {
        Document document = getCachedDocument(event.getFile());
        if (document != null && !event.isFromSave() && !isDocumentUnsaved(document)) reloadFromDisk(document);
      }
    });
  }

  public static FileDocumentManagerImpl getInstanceImpl() {
    return ourInstance;
  }

  public synchronized Document getDocument(VirtualFile file) {
    if (file == null || file.isDirectory()) return null;
    // a file changed outside since it was last seen tells so first, and its document follows it
    file.refresh(false, false);
    Document doc = myDocuments.get(file);
    if (doc == null) {
      try {
        doc = new DocumentImpl(new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n"));
      }
      catch (IOException e) {
        return null;
      }
      myDocuments.put(file, doc);
      myFiles.put(doc, file);
      mySavedStamps.put(doc, doc.getModificationStamp());
    }
    return doc;
  }

  public synchronized Document getCachedDocument(VirtualFile file) {
    return myDocuments.get(file);
  }

  public synchronized VirtualFile getFile(Document document) {
    return myFiles.get(document);
  }

  public void saveDocument(Document document) {
    VirtualFile file = getFile(document);
    // a document whose file is gone from disk is not written back
    if (file == null || !file.isValid() || !isDocumentUnsaved(document)) return;
    try {
      try (java.io.OutputStream out = file.getOutputStream(this)) {
        out.write(document.getText().getBytes(file.getCharset()));
      }
      synchronized (this) {
        mySavedStamps.put(document, document.getModificationStamp());
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }

  public void saveAllDocuments() {
    for (Document d : getUnsavedDocuments()) saveDocument(d);
  }

  public synchronized Document[] getUnsavedDocuments() {
    List<Document> result = new ArrayList<>();
    for (Document d : myFiles.keySet()) if (isDocumentUnsaved(d)) result.add(d);
    return result.toArray(new Document[0]);
  }

  public synchronized boolean isFileModified(VirtualFile file) {
    Document d = myDocuments.get(file);
    return d != null && isDocumentUnsaved(d);
  }

  public synchronized boolean isDocumentUnsaved(Document document) {
    Long saved = mySavedStamps.get(document);
    return saved != null && saved != document.getModificationStamp();
  }

  public void reloadFromDisk(Document document) {
    VirtualFile file = getFile(document);
    if (file == null) return;
    try {
      document.setText(new String(file.contentsToByteArray(), file.getCharset()).replace("\r\n", "\n"));
      synchronized (this) {
        mySavedStamps.put(document, document.getModificationStamp());
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
