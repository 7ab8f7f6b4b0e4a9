// Stand-in for the IDE platform's PSI-document link (not the real platform).
package com.intellij.psi;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.impl.source.PsiFileImpl;
import java.util.*;

public abstract class PsiDocumentManager {
  public static PsiDocumentManager getInstance(Project project) {
    return new PsiDocumentManager() {
      public PsiFile getPsiFile(Document document) {
        VirtualFile f = FileDocumentManager.getInstance().getFile(document);
        return f == null ? null : PsiManager.getInstance(project).findFile(f);
      }
      public Document getDocument(PsiFile file) {
        return file == null || file.getVirtualFile() == null ? null : FileDocumentManager.getInstance().getDocument(file.getVirtualFile());
      }
    };
  }
  public abstract PsiFile getPsiFile(Document document);
  public abstract Document getDocument(PsiFile file);
  public Document getCachedDocument(PsiFile file) { return getDocument(file); }
  /** Brings the file's PSI in line with the document's text. */
  public void commitDocument(Document document) {
    PsiFile f = getPsiFile(document);
    if (f instanceof PsiFileImpl && !f.getText().equals(document.getText())) ((PsiFileImpl) f).reparse(document.getText());
  }
  /** Brings the PSI of every document changed since it was loaded or saved in line with its text. */
  public void commitAllDocuments() {
    for (Document document : FileDocumentManager.getInstance().getUnsavedDocuments()) commitDocument(document);
  }
  public boolean isCommitted(Document document) { return true; }
  public boolean isUncommited(Document document) { return false; }
}
