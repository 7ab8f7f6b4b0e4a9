// Stand-in for the IDE platform's code insight services (not the real platform).
package com.intellij.codeInsight;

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

  public boolean preparePsiElementForWrite(PsiElement element) {
    return element == null || element.isWritable();
  }

  public boolean prepareFileForWrite(PsiElement file) {
    return preparePsiElementForWrite(file);
  }
}
