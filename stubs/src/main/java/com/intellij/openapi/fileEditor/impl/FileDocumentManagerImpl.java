// Stand-in for the IDE platform's documents of files over their text (not the real platform).
package com.intellij.openapi.fileEditor.impl;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.editor.impl.DocumentImpl;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Key;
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
  private static final Key<String> LINE_SEPARATOR = Key.create("detected line separator");
  private final Map<VirtualFile, Document> myDocuments = new HashMap<>();
  private final Map<Document, VirtualFile> myFiles = new IdentityHashMap<>();
  private final Map<Document, Long> mySavedStamps = new IdentityHashMap<>();

  /**
   * A document not changed since it was loaded or saved follows its file when the file's content changes through the file system;
   * the documents of files deleted are dropped.
   */
  private FileDocumentManagerImpl() {
    VirtualFileManager.getInstance().addVirtualFileListener(new VirtualFileListener() {
      @Override
      public void contentsChanged(VirtualFileEvent event) {
        Document document = getCachedDocument(event.getFile());
        if (document != null && !event.isFromSave() && !isDocumentUnsaved(document)) reloadFromDisk(document);
      }

      @Override
      public void fileDeleted(VirtualFileEvent event) {
        synchronized (FileDocumentManagerImpl.this) {
          for (VirtualFile file : new ArrayList<>(myDocuments.keySet())) {
            if (!file.isValid()) mySavedStamps.remove(myFiles.remove(myDocuments.remove(file)));
          }
        }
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
        doc = new DocumentImpl(loadText(file));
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

  /** The file's text with its lines ending in \n; the separator they end in on disk is kept on the file for its saves. */
  private static String loadText(VirtualFile file) throws IOException {
    String text = new String(file.contentsToByteArray(), file.getCharset());
    file.putUserData(LINE_SEPARATOR, text.contains("\r\n") ? "\r\n" : "\n");
    return text.replace("\r\n", "\n");
  }

  /** The line separator of the file's text as it was last read (read now if it was not), which its saves write. */
  public String getLineSeparator(VirtualFile file, Project project) {
    if (file.getUserData(LINE_SEPARATOR) == null) {
      try {
        loadText(file);
      }
      catch (IOException e) {
        return "\n";
      }
    }
    return file.getUserData(LINE_SEPARATOR);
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
        out.write(document.getText().replace("\n", getLineSeparator(file, null)).getBytes(file.getCharset()));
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
      document.setText(loadText(file));
      synchronized (this) {
        mySavedStamps.put(document, document.getModificationStamp());
      }
    }
    catch (IOException e) {
      throw new RuntimeException(e);
    }
  }
}
