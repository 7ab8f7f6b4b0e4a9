// Stand-in for the IDE platform's language injection (not the real platform).
package com.intellij.psi.impl.source.tree.injected;

import com.intellij.injected.editor.DocumentWindow;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiLanguageInjectionHost;

public class InjectedLanguageUtil {
  public static PsiFile getTopLevelFile(PsiElement element) { return element == null ? null : element.getContainingFile(); }
  public static boolean hasInjections(PsiLanguageInjectionHost host) { return false; }
  /** The document of the injected fragment that holds the element, or null outside one. */
  public static DocumentWindow getDocumentWindow(PsiElement element) {
    PsiFile file = element == null ? null : element.getContainingFile();
    return file != null && file.getViewProvider() instanceof InjectedFileViewProvider ? ((InjectedFileViewProvider) file.getViewProvider()).getDocument() : null;
  }
}
