// Stand-in for the IDE platform's refactoring support (not the real platform).
package com.intellij.refactoring.rename;

import com.intellij.openapi.extensions.ExtensionPointName;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiNamedElement;
import com.intellij.psi.search.SearchScope;
import com.intellij.refactoring.listeners.RefactoringElementListener;
import com.intellij.usageView.UsageInfo;
import com.intellij.util.IncorrectOperationException;
import java.util.Map;

/** How an element is renamed: the registered processor that claims it, else the plain renaming of a named element. */
public abstract class RenamePsiElementProcessor {
  public static final ExtensionPointName<RenamePsiElementProcessor> EP_NAME = new ExtensionPointName<>("com.intellij.renamePsiElementProcessor", RenamePsiElementProcessor.class);

  private static final RenamePsiElementProcessor DEFAULT = new RenamePsiElementProcessor() {
    @Override
    public boolean canProcessElement(PsiElement element) {
      return element instanceof PsiNamedElement;
    }
  };

  /** The first registered processor that claims the element, else the plain one. */
  public static RenamePsiElementProcessor forElement(PsiElement element) {
    for (RenamePsiElementProcessor processor : EP_NAME.getExtensions()) {
      if (processor.canProcessElement(element)) return processor;
    }
    return DEFAULT;
  }

  public abstract boolean canProcessElement(PsiElement element);

  /** Gives the element the new name (a file also on disk, once its documents are saved) and tells the listener. */
  public void renameElement(PsiElement element, String newName, UsageInfo[] usages, RefactoringElementListener listener)
    throws IncorrectOperationException {
    if (element instanceof PsiFile) FileDocumentManager.getInstance().saveAllDocuments();
    ((PsiNamedElement) element).setName(newName);
    if (listener != null) listener.elementRenamed(element);
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames, SearchScope scope) {
    prepareRenaming(element, newName, allRenames);
  }

  public void prepareRenaming(PsiElement element, String newName, Map<PsiElement, String> allRenames) {
  }
}
