// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight;

import com.intellij.openapi.vfs.ReadonlyStatusHandler;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import java.util.Collection;

public class FileModificationService {
  private static final FileModificationService INSTANCE = new FileModificationService();

  public static FileModificationService getInstance() {
    return INSTANCE;
  }

  public boolean preparePsiElementsForWrite(Collection<? extends PsiElement> elements) {
    for (PsiElement element : elements) {
      if (!preparePsiElementForWrite(element)) {
        return false;
      }
    }
    return true;
  }

  /** True when the element may change: it is writable and its file's writing access is granted. */
  public boolean preparePsiElementForWrite(PsiElement element) {
    if (element == null) return true;
    VirtualFile file = element.getContainingFile() == null ? null : element.getContainingFile().getVirtualFile();
    return element.isWritable() && (file == null || ReadonlyStatusHandler.ensureFilesWritable(element.getProject(), file));
  }

  public boolean prepareFileForWrite(PsiElement file) {
    return preparePsiElementForWrite(file);
  }
}
